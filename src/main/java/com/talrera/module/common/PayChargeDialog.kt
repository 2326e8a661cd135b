/*
 * Shows one product's price, lets the user pick one of two pay buttons, and sends a PayReqV2 built
 * from the PayDialogData in the arguments. The local choose() sets payType and request() reads it,
 * so pay() relies on onViewCreated having run. defaultPayType and zfbAward are kept in the
 * arguments bundle, which must therefore be set before either is read or written. When leftTime is
 * positive, a countdown shows the time left and closes the dialog at zero. Subclasses override
 * pay() and reuse request().
 */
package com.talrera.module.common

import android.os.Bundle
import android.os.CountDownTimer
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.ExposedDialogFragment
import com.talrera.compose.bean.MsgEvent
import com.talrera.compose.bean.PayReqV2
import com.talrera.compose.bean.QueryOrderResp
import com.talrera.compose.main.ComposeManager
import com.talrera.compose.pay.PayAdapter
import com.talrera.module.account.Account
import com.zalnelin.quzhua.R
import de.greenrobot.event.EventBus
import java.io.Serializable

/**
 * Pays for one product with Alipay (pay type 1, with its award) or WeChat (2). Once paid, the balance (2049) and the
 * offers (2050) refresh and the dialog closes; unpaid, it stays for another try.
 */
open class PayChargeDialog : ExposedDialogFragment() {
    /** from: where the payment starts (PayReqV2.from); leftTime: seconds the offer still runs, 0 for none; tag: the product kind ("0" coins). */
    class PayDialogData(
        val from: Int, val rmb: String?, val productId: String?, val leftTime: Long, val tag: String?,
        val bannerId: String? = null, val couponId: String? = null
    ) : Serializable

    /**
     * A missing key yields 1 (Alipay).
     */
    var defaultPayType: Int
        get() = requireArguments().getInt("defaultPayType", 1)
        set(value) = requireArguments().putInt("defaultPayType", value)
    var zfbAward: String?
        get() = requireArguments().getString("zfbAward")
        set(value) = requireArguments().putString("zfbAward", value)
    /**
     * Stays 0 until choose runs in onViewCreated; request() treats anything but 2 as Alipay.
     */
    private var payType = 0
    private var timer: CountDownTimer? = null
    /**
     * Read from the arguments again on each access; an absent or other-typed value makes the cast
     * throw.
     */
    protected val data get() = requireArguments().getSerializable("data") as PayDialogData

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_pay_charge, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val ali = view.findViewById<TextView>(R.id.pay_ali)
        val wx = view.findViewById<TextView>(R.id.pay_wx)
        view.findViewById<TextView>(R.id.pay_price).text = "¥${data.rmb}"
        // An empty or absent award keeps the layout's own Alipay label.
        if (!zfbAward.isNullOrEmpty()) ali.text = "支付宝支付（加赠$zfbAward）"
        fun choose(type: Int) {
            payType = type
            ali.isSelected = type == 1
            wx.isSelected = type == 2
        }
        // Any default other than 2 falls back to 1.
        choose(if (defaultPayType == 2) 2 else 1)
        ali.setOnClickListener { choose(1) }
        wx.setOnClickListener { choose(2) }
        view.findViewById<View>(R.id.pay_go).setOnClickListener { pay() }
        val time = view.findViewById<TextView>(R.id.pay_time)
        // Without a countdown the timer stays null, and onDestroyView has nothing to cancel.
        if (data.leftTime <= 0) {
            time.visibility = View.GONE
            return
        }
        timer = object : CountDownTimer(data.leftTime * 1000, 1000) {
            override fun onTick(ms: Long) {
                // formatElapsedTime gives MM:SS under an hour, so 90000 ms left shows 剩余 01:30.
                time.text = "剩余 " + DateUtils.formatElapsedTime(ms / 1000)
            }

            override fun onFinish() {
                dismissAllowingStateLoss()
            }
        }.start()
    }

    /** The order for the chosen pay type: WeChat is PayReqV2 pay type 1 (with the user), Alipay 0. */
    protected fun request(): PayReqV2 {
        // A null or empty tag becomes "0".
        val req = PayReqV2(data.productId, if (data.tag.isNullOrEmpty()) "0" else data.tag, data.from)
        req.rmb = data.rmb
        req.bannerId = data.bannerId
        req.couponRecordId = data.couponId
        // Screen choice 2 maps to request payType 1; for Alipay, payType and username stay as
        // PayReqV2 builds them.
        if (payType == 2) {
            req.payType = 1
            req.username = Account.curUid()
        }
        return req
    }

    protected open fun pay() {
        ComposeManager.payV2(requireActivity(), request(), object : PayAdapter() {
            override fun onPayDone(success: Boolean, userMsg: String?, orderResp: QueryOrderResp?) {
                super.onPayDone(success, userMsg, orderResp)
                // The adapter's own handling runs first; a failed payment keeps the dialog open.
                if (!success) return
                EventBus.getDefault().post(MsgEvent.obtain(2049))
                EventBus.getDefault().post(MsgEvent.obtain(2050))
                dismissAllowingStateLoss()
            }
        })
    }

    override fun onDestroyView() {
        // Stops the countdown so its onFinish cannot dismiss after the view is gone.
        timer?.cancel()
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun newInstance(data: PayDialogData) = PayChargeDialog().apply {
            arguments = Bundle().apply { putSerializable("data", data) }
        }
    }
}
