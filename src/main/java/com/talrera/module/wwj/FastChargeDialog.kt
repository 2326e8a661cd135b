/*
 * Lists the purchase entities as rows labelled with price and description, or with the coin amount
 * when desc is null. A tap hands the item's price, product id and zfbAward to pay and then closes.
 * The class is open, so subclasses can override title and buy.
 */
package com.talrera.module.wwj

import android.os.Bundle
import android.view.View
import com.talrera.bean.other.PurchaseEntity
import com.zalnelin.quzhua.R

/** 余额不足: the quick recharge offers; a tap opens that product's payment. */
open class FastChargeDialog : RoomDialog() {
    internal var items: List<PurchaseEntity>? = null
    protected open val title = "余额不足，充值继续抓"

    companion object {
        @JvmStatic
        fun newInstance(items: List<PurchaseEntity>): FastChargeDialog {
            val fragment = FastChargeDialog()
            fragment.arguments = Bundle()
            fragment.items = items
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        text(R.id.title, title)
        button(R.id.close, "关闭") { dismissAllowingStateLoss() }
        // For example, rmb 6 with amount 60 and no desc shows "¥6  60金币".
        rows(items, { "¥${it.rmb}  ${it.desc ?: "${it.amount}金币"}" }) { item, _ -> buy(item) }
    }

    protected open fun buy(item: PurchaseEntity) {
        pay(item.rmb, item.productId, item.zfbAward)
        dismissAllowingStateLoss()
    }
}
