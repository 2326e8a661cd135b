/*
 * Renders one reward entry as a pager page. It shows the background image, or an icon by reward
 * type if there is none, plus name, stock over total stock, the item image and exchangeable
 * points. Tapping anywhere on the page finishes the hosting activity. The entry travels in the
 * arguments, so a recreated page can rebuild it.
 */
package com.talrera.module.fanshang

import android.os.Bundle
import com.talrera.bean.other.ShangChiBean
import com.talrera.module.base.BaseKotlinFragment
import com.talrera.util.image.ImageUtil
import com.talrera.voicebroadcast.databinding.FrLargePicBinding

class LargePicInnerFragment : BaseKotlinFragment<FrLargePicBinding>() {

    // kept in the arguments, so a recreated page has it too
    private val lotteryVos: ShangChiBean.LotteryVos
        get() = requireArguments().getSerializable("lotteryVos") as ShangChiBean.LotteryVos

    companion object {
        fun newInstance(lotteryVos: ShangChiBean.LotteryVos): LargePicInnerFragment {
            val args = Bundle()
            val fragment = LargePicInnerFragment()
            args.putSerializable("lotteryVos", lotteryVos)
            fragment.arguments = args
            return fragment
        }
    }


    override fun initData() {
        super.initData()
        getViewBinding()?.apply {

            lotteryVos.apply {
                // A null or empty bgImg falls back to the local icon for rewardType instead of
                // loading a URL.
                if (bgImg == null || bgImg.isEmpty()) {
                    ivSBg.setImageResource(ShangChiBean.getTypeIcon(rewardType))
                } else
                    ImageUtil.loadInto(this@LargePicInnerFragment, lotteryVos.bgImg, ivSBg)

                tvDesc.setLeftText(lotteryVos.loRewName)
                // Remaining stock over total, for example stock 3 and totalStock 10 shows "3/10".
                tvNum.text = "${this.stock}/${this.totalStock}"
                // Joins loRewName, a fixed label and dollName into one line.
                tvName.text = "${this.loRewName}赏：${this.dollName}"
                ImageUtil.loadInto(this@LargePicInnerFragment, this.dollImg, ivImg)
                stPoint.text = "可兑积分：${this.point}积分"

            }

            // The whole page acts as a close button for the viewer.
            root.setOnClickListener { activity?.finish() }

        }
    }
}
