/*
 * Shows a catch-failed dialog whose positive button counts down the seconds left. When the dialog
 * closes, clickState decides whether the close counts as giving up. Callers create it with
 * newInstance and a listener, and they can set reserveCount, leftTime, inRoom and silverIsEnough
 * before the view is created, because onViewCreated reads these to build the button text and start
 * TimeCount. Every dismissal goes through onDismissed, which calls the listener's left-button
 * callback and writes logs only when clickState is FALSE. A tap on wl calls the right-button
 * callback directly and leaves clickState TRUE, so a later dismissal stays silent.
 */
package com.talrera.module.wwj

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import com.zalnelin.quzhua.R
import com.talrera.module.base.CompatDialogK
import com.talrera.service.LogService
import com.talrera.util.APPUtils
import com.talrera.voicebroadcast.databinding.DialogCatchFailBinding

class FailDialog : CompatDialogK<DialogCatchFailBinding>(), View.OnClickListener {

    companion object {

        @JvmStatic
        fun newInstance(listener: ITwoBtnClick2Listener): FailDialog {
            val args = Bundle()
            val fragment = FailDialog()
            fragment.arguments = args
            fragment.listener = listener
            return fragment
        }
    }

    /**
     * This is set at the end of onViewCreated and used as the prefix of every log line written
     * afterwards.
     */
    private var title: String? = null

    /**
     * 倒计时
     */
    private var countDown: TimeCount? = null

    // 是否超时
    private var timedOut = false

    /**
     * The listener is held only in this field and set by newInstance. Both callbacks pass 1 and
     * this dialog.
     */
    private var listener: ITwoBtnClick2Listener? = null

    /**
     * 预约人数
     */
    var reserveCount = 0

    /**
     * 剩余时间
     */
    var leftTime = 10

    /**
     * 是否在房间内弹出，false时点击再来一局后关闭弹框
     */
    var inRoom = true

    /**
     * This starts at NONE. Any click sets it to FALSE, and a click on wl then sets it to TRUE. A
     * timeout changes it only while it is still NONE, so a continue choice survives the timer
     * running out.
     */
    private var clickState = ClickState.NONE
    /**
     * The prefix is added once in onViewCreated, and every tick then redraws this text followed by
     * the remaining seconds.
     */
    private var continueText = "继续游戏"

    /**
     * This is read only in onViewCreated, so changing it after the view exists does not change the
     * button text.
     */
    var silverIsEnough = false

    /**
     * A positive count shows the queue message with that number, and zero or a negative count
     * shows the plain failure text. Nothing happens while there is no binding.
     */
    private fun refreshReserveTips() {
        if (reserveCount > 0) {
            viewBinding?.let {
                it.tvReverseTips.apply {
                    text = "$reserveCount" + "人正在排队中，放弃后需重新排队哦"
                }
            }
        } else {
            viewBinding?.let {
                it.tvReverseTips.apply {
                    text = "未抓中"
                }
            }
        }
    }

    private fun onDismissed(di: DialogInterface) {

        if (clickState == ClickState.FALSE) {
            listener?.onClickLeftBtn(1, this)
            val label: String
            val code: Int
            // timedOut is set only in TimeCount.onFinish, so code 22 marks a timer expiry and code
            // 21 marks any other give-up, such as a tap on v_.
            if (timedOut) {
                label = "超时自动放弃"
                code = 22
            } else {
                label = "点击下次再来"
                code = 21
            }
            APPUtils.sendGameLog(code)
            LogService.writeLogx(title + "：" + label)
        }
    }

    override fun onClick(v: View) {
        clickState = ClickState.FALSE
        when (v.id) {
            R.id.v_ -> {
                dismissAllowingStateLoss()
            }
            R.id.wl -> {
                clickState = ClickState.TRUE
                listener?.onClickRightBtn(1, this)
                // When inRoom is true the dialog stays open here. Its later dismissal still sees
                // TRUE and reports nothing through onDismissed.
                if (!inRoom) {
                    dismissAllowingStateLoss()
                }
                LogService.writeLogx("$title：点击再来一局")
            }
        }
    }

    @SuppressLint("MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The hook is registered in onCreate, before the dialog can be shown, so every dismissal
        // reaches onDismissed.
        setOnDismissListening { di -> onDismissed(di) }
    }

    override fun onDestroy() {
        // Cancelling here stops a late onFinish from dismissing the dialog, or a late onTick from
        // writing text, after the dialog is destroyed.
        if (countDown != null) {
            countDown!!.cancel()
        }
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding.let {
            it?.run {
                negative.setOnClickListener(this@FailDialog)
                positive.setOnClickListener(this@FailDialog)

                if (silverIsEnough) {
                    continueText = "用金币" + continueText
                }

                if (leftTime == 0) {
                    // 时长为0时恢复默认值
                    leftTime = 10
                }

                // leftTime is converted to milliseconds with one tick per second, so a leftTime of
                // 5 gives a 5000 ms timer.
                val timeCount = TimeCount(1000 * leftTime.toLong(), 1000)
                countDown = timeCount
                timeCount.start()
                refreshReserveTips()
            }
        }
        // This runs even without a binding, but in that case no timer starts, so the dialog never
        // closes by itself.
        title = "抓取失败"
        LogService.writeLogx("弹出:$title" + "弹框")
    }

    /**
     * Callers can update the queue count while the dialog is showing, and the tip text is redrawn
     * at once.
     */
    fun setReserveCountAndFlush(reserveCount: Int) {
        this.reserveCount = reserveCount
        refreshReserveTips()
    }

    inner class TimeCount(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

        /**
         * A timeout counts as giving up only if the user has not clicked yet, and the dismissal
         * that follows then logs code 22.
         */
        override fun onFinish() {
            timedOut = true
            if (clickState == ClickState.NONE) {
                clickState = ClickState.FALSE
            }
            dismissAllowingStateLoss()
        }

        override fun onTick(millisUntilFinished: Long) {
            // Integer division rounds down, so 9400 ms remaining shows as 9s.
            val second = millisUntilFinished / 1000
            viewBinding?.let { it.positive.text = String.format("%s %ds", continueText, second) }
        }
    }

    /**
     * 枚举不同的点击状态
     */
    enum class ClickState {
        /**
         * NONE means no choice was made yet, TRUE means continue was chosen, and FALSE means the
         * dismissal counts as giving up.
         */
        NONE, TRUE, FALSE
    }
}
