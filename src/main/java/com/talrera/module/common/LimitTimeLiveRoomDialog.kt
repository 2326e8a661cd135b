/*
 * Fills a RoomDialog layout from one TimeOutEntity: a title, the price text, a close button, a buy
 * button, and a countdown shown only when enabled that closes the dialog when it ends.
 */
package com.talrera.module.common

import android.os.Bundle
import android.view.View
import com.talrera.bean.TimeOutEntity
import com.talrera.module.wwj.RoomDialog
import com.zalnelin.quzhua.R

/** 限时特惠 of the room: "充X元得Y金币" with its countdown; "立即抢购" opens the payment. */
class LimitTimeLiveRoomDialog : RoomDialog() {
    /**
     * Set only through newInstance; reading it before then throws.
     */
    private lateinit var entity: TimeOutEntity

    companion object {
        @JvmStatic
        fun newInstance(entity: TimeOutEntity): LimitTimeLiveRoomDialog {
            val fragment = LimitTimeLiveRoomDialog()
            fragment.arguments = Bundle()
            fragment.entity = entity
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        text(R.id.title, "限时特惠")
        // Example: price 6, productAmount 60 and no productDesc give 充6元得60金币; a desc adds a
        // second line.
        text(R.id.msg, "充${entity.price}元得${entity.productAmount}金币" + (entity.productDesc?.let { "\n$it" } ?: ""))
        button(R.id.close, "关闭") { dismissAllowingStateLoss() }
        button(R.id.positive, "立即抢购") {
            pay(entity.price.toString(), entity.productId, entity.zfbAward, entity.timeOutSec)
            dismissAllowingStateLoss()
        }
        if (entity.showTimeOut == 1 && entity.timeOutSec > 0) {
            // Example: 125 seconds left shows 02:05 后结束, because 125 / 60 is 2 and 125 % 60 is 5.
            countDown(entity.timeOutSec, { text(R.id.time, String.format("%02d:%02d 后结束", it / 60, it % 60)) }) {
                dismissAllowingStateLoss()
            }
        }
    }
}
