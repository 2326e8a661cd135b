package com.talrera.module.wwj

import android.os.Bundle
import com.talrera.bean.other.FastPurchaseInfo

/** 快捷充值 offered once a day when the coins fall short of the room's price. */
class NewUserQuickDialog : FastChargeDialog() {
    override val title = "金币不足，快捷充值"

    companion object {
        @JvmStatic
        fun newInstance(vo: FastPurchaseInfo.FastAmountPriceVo): NewUserQuickDialog {
            val fragment = NewUserQuickDialog()
            fragment.arguments = Bundle()
            fragment.items = vo.amountPrice
            return fragment
        }
    }
}
