package com.talrera.module.fanshang

import android.os.Bundle
import com.talrera.bean.other.ShangChiBean
import com.talrera.module.base.BaseKotlinFragment
import com.talrera.util.image.ImageUtil
import com.talrera.voicebroadcast.databinding.FrLargePicBinding

class LargePicInnerFragment : BaseKotlinFragment<FrLargePicBinding>() {

    private lateinit var lotteryVos: ShangChiBean.LotteryVos

    companion object {
        fun newInstance(lotteryVos: ShangChiBean.LotteryVos): LargePicInnerFragment {
            val args = Bundle()
            val fragment = LargePicInnerFragment()
            fragment.arguments = args
            fragment.lotteryVos = lotteryVos
            return fragment
        }
    }


    override fun initData() {
        super.initData()
        getViewBinding()?.apply {

            lotteryVos.apply {
                if (bgImg == null || bgImg.isEmpty()) {
                    ivSBg.setImageResource(ShangChiBean.getTypeIcon(rewardType))
                } else
                    ImageUtil.loadInto(this@LargePicInnerFragment, lotteryVos.bgImg, ivSBg)

                tvDesc.setLeftText(lotteryVos.loRewName)
                tvNum.text = "${this.stock}/${this.totalStock}"
                tvName.text = "${this.loRewName}赏：${this.dollName}"
                ImageUtil.loadInto(this@LargePicInnerFragment, this.dollImg, ivImg)
                stPoint.text = "可兑积分：${this.point}积分"

            }

            root.setOnClickListener { activity?.finish() }

        }
    }
}
