/*
 * Reuses the PayChargeDialog screen for one PurchaseEntity: it shows the item's description as the
 * title and sends the payment through the host activity instead of ComposeManager.
 */
package com.talrera.module.common

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.talrera.bean.other.PurchaseEntity
import com.talrera.module.base.BaseActivity
import com.zalnelin.quzhua.R

/** Buys a purchase item over the mini program; BaseActivity.startPay answers the mini program and closes the screen. */
class BuyPurchaseDialog : PayChargeDialog() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a desc argument the title shows empty.
        view.findViewById<TextView>(R.id.pay_title).text = requireArguments().getString("desc")
    }

    /**
     * The host must be a BaseActivity; request() carries the pay type chosen on screen.
     */
    override fun pay() {
        (requireActivity() as BaseActivity<*, *>).startPay(request(), true)
    }

    companion object {
        @JvmStatic
        fun newInstance(item: PurchaseEntity) = BuyPurchaseDialog().apply {
            arguments = Bundle().apply {
                // from 3, leftTime 0 so the countdown is hidden, and tag "0".
                putSerializable("data", PayDialogData(3, item.rmb, item.productId, 0, "0"))
                putString("desc", item.desc)
            }
            // These setters write into arguments, so they must come after the bundle is assigned
            // above.
            zfbAward = item.zfbAward
            defaultPayType = item.defaultPayType
        }
    }
}
