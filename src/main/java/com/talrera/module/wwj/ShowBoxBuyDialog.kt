package com.talrera.module.wwj

import android.os.Bundle
import android.view.View
import com.talrera.bean.EventTypes
import com.talrera.bean.other.HoldMachine
import com.talrera.bean.other.PurchaseEntity
import com.talrera.compose.bean.BaseEntity
import com.talrera.compose.net.Tcallback
import com.talrera.module.app.App
import com.talrera.module.base.MyContext
import com.talrera.net.DollService
import com.zalnelin.quzhua.R
import de.greenrobot.event.EventBus

/**
 * 霸机充值: the machine is held for this user while they recharge (the baji offers of
 * reqBajiItem). Paying records 3 in the baji log; giving up records -1; either giving up or the
 * end of the hold asks the room to give the machine up (EventTypes.GiveUpKeep).
 */
class ShowBoxBuyDialog : FastChargeDialog() {
    private var machineId: String? = null
    private var restoreTime = 60L
    private var orderSuccess = false
    override val title = "余额不足，机器为你保留中"

    companion object {
        @JvmStatic
        fun newInstance(machineId: String?): ShowBoxBuyDialog {
            val fragment = ShowBoxBuyDialog()
            fragment.arguments = Bundle()
            fragment.machineId = machineId
            return fragment
        }
    }

    /** Seconds of the hold left, when a hold is restored. */
    fun setRestoreTime(restoreTime: Long) {
        this.restoreTime = restoreTime
    }

    /** A recharge of this hold was already paid: it only waits for the coins to arrive. */
    fun setOrderSuccess(orderSuccess: Boolean) {
        this.orderSuccess = orderSuccess
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isCancelable = false
        view.findViewById<View>(R.id.close).visibility = View.GONE
        button(R.id.negative, "放弃") {
            MyContext.bajiRecord.add(-1)
            giveUp()
        }
        countDown(restoreTime, { text(R.id.time, "${it}s") }) { giveUp() }
        if (orderSuccess) {
            text(R.id.msg, "充值已完成，等待到账…")
            return
        }
        text(R.id.msg, "机器$machineId 为你保留，充值后继续游戏")
        App.retrofit.create(DollService::class.java).reqBajiItem().enqueue(object : Tcallback<BaseEntity<HoldMachine>>(this) {
            override fun onCallback(entity: BaseEntity<HoldMachine>?, code: Int) {
                if (code > 0) {
                    rows(entity!!.data.list, { "¥${it.rmb}  ${it.desc ?: "${it.amount}金币"}" }) { item, _ -> buy(item) }
                }
            }
        })
    }

    override fun buy(item: PurchaseEntity) {
        MyContext.bajiRecord.add(3)
        pay(item.rmb, item.productId, item.zfbAward)
    }

    private fun giveUp() {
        cancel()
        EventBus.getDefault().post(EventTypes.GiveUpKeep())
        dismissAllowingStateLoss()
    }
}
