package com.talrera.module.wwj

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.ExposedDialogFragment
import com.talrera.module.account.Account
import com.talrera.module.app.App
import com.talrera.module.common.PayChargeDialog
import com.zalnelin.quzhua.R

/**
 * The box that the room's small dialogs share (R.layout.room_dialog): a close link, an image, a
 * title, a message, a countdown, a list of rows and two buttons. Each dialog shows the parts it
 * fills; the countdown stops with the view or on cancel().
 */
open class RoomDialog : ExposedDialogFragment() {
    private var timer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.gt)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.room_dialog, container, false)

    /** Shows the text view [id] with [text]. */
    protected fun text(id: Int, text: CharSequence?): TextView =
        requireView().findViewById<TextView>(id).apply {
            this.text = text
            visibility = View.VISIBLE
        }

    protected fun button(id: Int, text: String, click: (View) -> Unit) = text(id, text).setOnClickListener(click)

    /** One tappable row per item under the message. */
    protected fun <T> rows(items: List<T>?, label: (T) -> String, click: (T, TextView) -> Unit) {
        val list = requireView().findViewById<LinearLayout>(R.id.list)
        list.removeAllViews()
        list.visibility = View.VISIBLE
        items?.forEach { item ->
            val row = TextView(requireContext())
            row.text = label(item)
            row.textSize = 15f
            row.setPadding(0, 24, 0, 24)
            row.setOnClickListener { click(item, row) }
            list.addView(row)
        }
    }

    /** Ticks each second from [seconds] down (tick gets the seconds left), then runs done. */
    protected fun countDown(seconds: Long, tick: (Long) -> Unit, done: () -> Unit) {
        timer?.cancel()
        timer = object : CountDownTimer(seconds * 1000, 1000) {
            override fun onTick(ms: Long) = tick((ms + 999) / 1000)

            override fun onFinish() {
                tick(0)
                timer = null
                done()
            }
        }.start()
    }

    /** Stops the countdown; the dialog stays. */
    fun cancel() {
        timer?.cancel()
        timer = null
    }

    /** Opens the payment of a product, with WeChat first where the account asks for it. */
    protected fun pay(rmb: String?, productId: String?, zfbAward: String?, timeOutSec: Long = 0) {
        val dialog = PayChargeDialog.newInstance(PayChargeDialog.PayDialogData(2, rmb, productId, timeOutSec, ""))
        dialog.zfbAward = zfbAward
        dialog.defaultPayType = if (Account.payWx() && App.myAccount.data.switchData.firstPopFoldWechat == 0) 2 else 1
        dialog.showAllowingLoss(parentFragmentManager, null)
    }

    override fun onDestroyView() {
        cancel()
        super.onDestroyView()
    }
}
