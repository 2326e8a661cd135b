/*
 * A 霸机 top-up dialog with a TimeCount that relabels views each second and posts the remaining
 * milliseconds on EventBus. clickState records the outcome. A click on wl sets TRUE, calls the
 * listener's right button and dismisses. Confirming give-up, cancelling or timing out set FALSE.
 * The dismiss listener acts only on FALSE: it logs game action 25 on timeout; otherwise it calls
 * the listener's left button and logs 23 after give-up or 21. onDestroy stops the countdown
 * through close.
 */
package com.talrera.module.wwj

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import com.zalnelin.quzhua.R
import com.talrera.bean.EventTypes
import com.talrera.compose.kt.writeLog
import com.talrera.module.base.CompatDialogK
import com.talrera.module.base.MyContext
import com.talrera.module.common.MessageDialog
import com.talrera.service.LogService
import com.talrera.util.APPUtils
import com.talrera.voicebroadcast.databinding.DialogBajiBeginBinding
import de.greenrobot.event.EventBus

/**
 *<pre>
 * Description:霸机 对话框
 *</pre>
 */
class BajiBeginDialog : CompatDialogK<DialogBajiBeginBinding>(), View.OnClickListener {
    /**
     * Set in onViewCreated and prefixed to each log line.
     */
    private var title: String? = null
    /**
     * Set only by newInstance and not stored in the arguments, so a recreated dialog has none and
     * the ?. calls are skipped.
     */
    private var listener: ITwoBtnClick2Listener? = null

    //按钮点击状态
    private var clickState: ClickState = ClickState.NONE
    /**
     * Seconds to count from; zero or less falls back to 60 in onViewCreated.
     */
    var leftTime = 60
    /**
     * Set when the countdown finishes, so the dismiss listener logs the timeout (25) instead of a
     * close.
     */
    private var timeUp: Boolean = false
    private var giveUp: Boolean = false   // 放弃按钮点击

    //执行倒计时
    private var timeCount: TimeCount? = null

    companion object {

        /**
         * Passed to the listener so it can tell which dialog clicked.
         */
        const val DIALOG_BAJI_BEGIN = 5

        /**
         * 使用静态工厂绑定数据
         */
        @JvmStatic
        fun newInstance(listener: ITwoBtnClick2Listener): BajiBeginDialog {
            val args = Bundle()
            val fragment = BajiBeginDialog()
            fragment.arguments = args
            fragment.listener = listener
            return fragment
        }
    }

    enum class ClickState {
        NONE, TRUE, FALSE
    }

    /**
     * Queues the action in MyContext.bajiRecord and posts SendBajiLog so that an EventBus
     * subscriber can send it.
     */
    private fun addBajiRecord(action: Int) {
        MyContext.bajiRecord.add(action)
        EventBus.getDefault().post(EventTypes.SendBajiLog())
    }

    override fun onClick(v: View) {
        when (v.getId()) {
            R.id.wl -> {
                clickState = ClickState.TRUE
                listener?.onClickRightBtn(DIALOG_BAJI_BEGIN, this)
                LogService.writeLogx(title + "：" + "点击霸机闪充")
                dismissAllowingStateLoss()
            }
            R.id.v_ ->
                showGiveUpDialog()
        }
    }

    private fun showGiveUpDialog() {
        MessageDialog.newCleanIns()
            .setTitle("余额不足了，确定要放弃霸机充值机会吗？")
            .setCloseShow(false)
            .setButton("放弃并下机", "继续霸机充值")
            .setNegativeListener { v: View ->
                clickState = ClickState.FALSE
                addBajiRecord(-1)
                // Marks this dismissal as a give-up, so the listener logs 23 instead of 21.
                giveUp = true
                dismissAllowingStateLoss()
            }.showAllowingLoss(childFragmentManager, null)
    }

    @SuppressLint("MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before the dialog shows. A dismissal with clickState TRUE or NONE logs
        // nothing here.
        setOnDismissListening { dialog: DialogInterface ->
            if (clickState == ClickState.FALSE) {
                if (timeUp) {
                    APPUtils.sendGameLog(25)
                    LogService.writeLogx(title + "：" + "超时自动放弃")
                } else {
                    listener?.onClickLeftBtn(DIALOG_BAJI_BEGIN, this)
                    // Default case: closed without giving up. giveUp is cleared once it has been
                    // read.
                    var action = 21
                    var des = "点击关闭"
                    if (giveUp) {
                        giveUp = false
                        action = 23
                        des = "点击放弃霸机"
                    }
                    timeCount?.cancel()
                    APPUtils.sendGameLog(action)
                    LogService.writeLogx(title + "：" + des)
                }
            }
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        // Back or a touch outside closes it as a give-up, which the dismiss listener logs as 21.
        clickState = ClickState.FALSE
        super.onCancel(dialog)
    }

    override fun onDestroy() {
        // The countdown ends with the dialog, however it was closed.
        close()
        super.onDestroy()
    }

    fun close() {
        timeCount?.cancel()
        timeCount = null
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A count of zero or less would finish at once, so it restarts at 60; for example 0
        // becomes 60000 ms.
        if (leftTime <= 0) {
            leftTime = 60
        }
        timeCount = TimeCount(leftTime * 1000L, 1000)
        timeCount!!.start()
        viewBinding?.apply {
            negative.setOnClickListener(this@BajiBeginDialog)
            positive.setOnClickListener(this@BajiBeginDialog)
        }

        title = "霸机闪充"
        ("弹出:" + title + "弹框").writeLog()
    }

    /**
     * 倒计时
     */
    inner class TimeCount(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(ms: Long) {
            val seconds = ms / 1000
            // Seconds truncate, so 59999 ms shows 59s.
            viewBinding?.positive?.text = "霸机充值 (" + seconds + "s)"
            viewBinding?.time?.text = seconds.toString() + "s"
            val updateCountDown = EventTypes.UpdateCountDown()
            updateCountDown.time = ms
            // Subscribers get the remaining milliseconds on every tick; onFinish posts 0.
            EventBus.getDefault().post(updateCountDown)
        }

        override fun onFinish() {
            timeUp = true
            // A timeout counts as giving up only when nothing was chosen.
            if (clickState == ClickState.NONE) {
                clickState = ClickState.FALSE
            }
            val updateCountDown = EventTypes.UpdateCountDown()
            updateCountDown.time = 0
            EventBus.getDefault().post(updateCountDown)
            if (clickState == ClickState.FALSE) {
                // GiveUpKeep is posted before dismissing, and the dismiss listener then logs 25
                // because timeUp is set.
                EventBus.getDefault().post(EventTypes.GiveUpKeep())
                dismissAllowingStateLoss()
            }
        }
    }
}
