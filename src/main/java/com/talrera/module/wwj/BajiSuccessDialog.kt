package com.talrera.module.wwj

import android.os.Bundle
import android.view.View
import com.zalnelin.quzhua.R

/**
 * 霸机成功: the recharge arrived while the machine was held. "继续游戏" is the right button (0) of
 * the listener; "放弃" or the end of the countdown is the left button (0).
 */
class BajiSuccessDialog : RoomDialog() {
    private var listener: ITwoBtnClick2Listener? = null
    private var leftTime = 10

    companion object {
        @JvmStatic
        fun newInstance(listener: ITwoBtnClick2Listener): BajiSuccessDialog {
            val fragment = BajiSuccessDialog()
            fragment.arguments = Bundle()
            fragment.listener = listener
            return fragment
        }
    }

    /** Seconds the machine stays held for this user. */
    fun setLeftTime(leftTime: Int) {
        this.leftTime = leftTime
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isCancelable = false
        text(R.id.title, "霸机充值成功")
        text(R.id.msg, "金币已到账，继续抓娃娃吧")
        button(R.id.negative, "放弃") { giveUp() }
        button(R.id.positive, "继续游戏") {
            cancel()
            listener?.onClickRightBtn(0, this)
            dismissAllowingStateLoss()
        }
        countDown(if (leftTime > 0) leftTime.toLong() else 10, { text(R.id.time, "${it}s") }) { giveUp() }
    }

    private fun giveUp() {
        cancel()
        listener?.onClickLeftBtn(0, this)
        dismissAllowingStateLoss()
    }
}
