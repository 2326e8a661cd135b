package com.talrera.module.wwj

import android.os.Bundle
import android.view.View
import com.zalnelin.quzhua.R

/**
 * 霸机订单查询蒙层: shown while the recharge of a held machine is confirmed. The room closes it
 * when the hold succeeds or times out; with seconds left it closes itself at zero.
 */
class BajiQueryDialog : RoomDialog() {
    private var orderIds = ""
    private var seconds = -1L
    private var needRectify = false

    companion object {
        @JvmStatic
        fun newInstance(orderIds: String, seconds: Long, needRectify: Boolean): BajiQueryDialog {
            val fragment = BajiQueryDialog()
            fragment.arguments = Bundle()
            fragment.orderIds = orderIds
            fragment.seconds = seconds
            fragment.needRectify = needRectify
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isCancelable = false
        text(R.id.title, "霸机充值确认中")
        text(R.id.msg, (if (needRectify) "订单待核对，请稍候\n" else "正在确认充值结果\n") + "订单：$orderIds")
        button(R.id.positive, "我知道了") { dismissAllowingStateLoss() }
        if (seconds > 0) countDown(seconds, { text(R.id.time, "${it}s") }) { dismissAllowingStateLoss() }
    }
}
