/*
 * A dialog that lists the rewards in a DyGiftBaseInfo, which it reads back from its arguments
 * bundle. Create it through newInstance, because info calls requireArguments and would throw on a
 * bare instance. onViewCreated builds the list adapter, fills it with info.awardVos and wires
 * tvSee to open the coupon page. Opening that page also dismisses the dialog. Each view creation
 * posts message 2049 on the default EventBus.
 */
package com.talrera.module.main

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.zalnelin.quzhua.R
import com.talrera.bean.DyGiftBaseInfo
import com.talrera.compose.bean.MsgEvent
import com.talrera.module.base.CompatDialogK
import com.talrera.module.common.adapter.BaseViewHolder
import com.talrera.module.common.adapter.RecyclerAdapter
import com.talrera.util.APPUtils
import com.talrera.voicebroadcast.databinding.DialogDouyinGifgBinding

import de.greenrobot.event.EventBus

class DouyinGifgDialog : CompatDialogK<DialogDouyinGifgBinding>() {


    // kept in the arguments, so a recreated dialog has it too
    private val info: DyGiftBaseInfo
        get() = requireArguments().getSerializable("info") as DyGiftBaseInfo

    companion object {


        /**
         * Stores the info as a Serializable under "info", the key that the info getter reads back.
         */
        @JvmStatic
        fun newInstance(info: DyGiftBaseInfo): DouyinGifgDialog {
            val args = Bundle()
            val dialog = DouyinGifgDialog()
            args.putSerializable("info", info)
            dialog.arguments = args
            return dialog
        }
    }

    private fun openCouponPage(v: View){
        APPUtils.dealUrl(context, "app://couponPage")
        // Dismisses even after the host has saved its state, so a tap at that moment does not
        // throw.
        dismissAllowingStateLoss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the binding is null, none of the setup below runs and no event is posted.
        viewBinding?.apply {
            rvList.layoutManager = LinearLayoutManager(context)
            rvList.adapter = object : RecyclerAdapter<DyGiftBaseInfo.DouyinGift>(context, R.layout.gw) {
                override fun convert(helper: BaseViewHolder, item: DyGiftBaseInfo.DouyinGift) {
                    // Only "coin" and "gold" rewards append the count. For example, awardMsg
                    // "Gold" with awardNum 5 shows "Goldx5". Every other type shows awardMsg
                    // alone.
                    helper.setText(R.id.a88, if (item.awardType == "coin" || item.awardType == "gold") "${item.awardMsg}x${item.awardNum}" else item.awardMsg)
                    // The label is 1-based, so adapter position 0 shows 奖励1.
                    helper.setText(R.id.aau, "奖励${(helper.adapterPosition + 1)}")
                    // "doll" is the only type whose icon loads from a URL. Any unlisted type falls
                    // back to the same drawable as "coin", and "point" and "charge" share one
                    // drawable.
                    when (item.awardType) {
                        "point" -> helper.setImageResource(R.id.p4, R.drawable.s8)
                        "gold" -> helper.setImageResource(R.id.p4, R.drawable.s_)
                        "coin" -> helper.setImageResource(R.id.p4, R.drawable.s9)
                        "revive" -> helper.setImageResource(R.id.p4, R.drawable.s6)
                        "doll" -> helper.setImageUrlQuick(R.id.p4, item.awardImg)
                        "freePlay" -> helper.setImageResource(R.id.p4, R.drawable.sb)
                        "charge" -> helper.setImageResource(R.id.p4, R.drawable.s8)
                        "express" -> helper.setImageResource(R.id.p4, R.drawable.s5)
                        "discount" -> helper.setImageResource(R.id.p4, R.drawable.sa)
                        else -> helper.setImageResource(R.id.p4, R.drawable.s9)
                    }
                }
            }

            (rvList.adapter as RecyclerAdapter<DyGiftBaseInfo.DouyinGift>).setNewData(info.awardVos)

            tvSee.setOnClickListener { openCouponPage(it) }

            EventBus.getDefault().post(MsgEvent.obtain(2049))
        }
    }
}
