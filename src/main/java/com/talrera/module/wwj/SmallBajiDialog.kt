package com.talrera.module.wwj

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.talrera.bean.EventTypes
import com.talrera.bean.other.FirstGameWindow
import com.talrera.module.base.MyContext
import com.zalnelin.quzhua.R
import de.greenrobot.event.EventBus

/**
 * 小额霸机 / 首充特惠: one small recharge offer. While the machine is held (isEndTime false) a
 * countdown runs, paying records 3 in the baji log, "放弃" records -1 and hands over to the
 * give-up callback, and the end of the countdown gives the machine up (EventTypes.GiveUpKeep).
 * After the game (isEndTime true) it is a plain offer.
 */
class SmallBajiDialog : RoomDialog() {
    private var data: FirstGameWindow.Data? = null
    private var machineId: String? = null
    private var onGiveUp: ((Any?) -> Unit)? = null
    private var paySuccess = false
    private var time = 60L

    companion object {
        @JvmStatic
        fun newInstance(activity: FragmentActivity?, data: FirstGameWindow.Data?, machineId: String?, onGiveUp: ((Any?) -> Unit)?): SmallBajiDialog {
            val fragment = SmallBajiDialog()
            fragment.arguments = Bundle()
            fragment.data = data
            fragment.machineId = machineId
            fragment.onGiveUp = onGiveUp
            return fragment
        }
    }

    /** This hold's recharge was already paid: it only waits for the coins. */
    fun setPaySuccess(paySuccess: Boolean) {
        this.paySuccess = paySuccess
    }

    /** Seconds the machine stays held. */
    fun setTime(time: Long): SmallBajiDialog {
        this.time = time
        return this
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val data = data ?: FirstGameWindow.Data()
        val held = !data.isEndTime
        isCancelable = !held
        text(R.id.title, if (held) "霸机特惠，机器为你保留中" else "首充特惠")
        if (paySuccess) {
            text(R.id.msg, "充值已完成，等待到账…")
        } else {
            text(R.id.msg, "充${data.rmb}元得${data.amount}金币")
            button(R.id.positive, "立即充值") {
                if (held) MyContext.bajiRecord.add(3)
                pay(data.rmb, data.productId, null)
            }
        }
        if (!held) {
            button(R.id.close, "关闭") { dismissAllowingStateLoss() }
            return
        }
        button(R.id.negative, "放弃") {
            cancel()
            MyContext.bajiRecord.add(-1)
            EventBus.getDefault().post(EventTypes.SendBajiLog())
            onGiveUp?.invoke(machineId)
            dismissAllowingStateLoss()
        }
        countDown(time, { text(R.id.time, "${it}s") }) {
            EventBus.getDefault().post(EventTypes.GiveUpKeep())
            dismissAllowingStateLoss()
        }
    }
}
