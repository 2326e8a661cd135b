/*
 * Handles the quick-purchase price response for the fragment. With dollcatchStatus 0, it only
 * caches the price list on the fragment, or clears the cache when the response has no price data.
 * Otherwise it shows a NewUserQuickDialog if prices exist and the game has not reached PLAY. The
 * dialog is kept on the fragment until its dismissal clears it, and a per-date MMKV flag is
 * written when a date is given.
 */
package com.talrera.module.tiktokwwj

import android.content.DialogInterface
import android.text.TextUtils
import com.talrera.bean.other.FastPurchaseInfo
import com.talrera.bean.other.PurchaseEntity
import com.talrera.compose.bean.BaseEntity
import com.talrera.compose.net.Tcallback
import com.talrera.module.account.Account
import com.talrera.module.wwj.GameState
import com.talrera.module.wwj.NewUserQuickDialog
import com.tencent.mmkv.MMKV

class QuickPayCallback(
    private val dollcatchStatus: Int,
    private val fragment: WaWaTikTokFragment,
    private val date: String?
) : Tcallback<BaseEntity<FastPurchaseInfo>>() {

    companion object {
        // 快捷支付选择弹窗消失
        private fun onQuickDialogDismissed(fragment: WaWaTikTokFragment, di: DialogInterface) {
            // Clearing the reference lets a later response show the dialog again.
            fragment.newUserQuickDialog = null
        }
    }

    override fun onCallback(entity: BaseEntity<FastPurchaseInfo>?, code: Int) {
        // Non-positive code means failure, and nothing changes, not even the cached list.
        if (code <= 0) return
        val fastPurchase = entity?.data?.fastAmountPriceVo
        if (fastPurchase != null) {
            val list: List<PurchaseEntity>? = fastPurchase.amountPrice
            if (dollcatchStatus == 0) {
                // 只保存价格列表
                fragment.purchaseEntities = list
                return
            }
            if (list == null || list.size <= 0) {
                return
            }
            // Skipped from PLAY onward so the dialog does not open over a running game.
            if (fragment.getGameState().isAtLeast(GameState.GameStatus.PLAY)) {
                return
            }
            // 弹出快捷支付弹窗
            if (fragment.newUserQuickDialog == null) {
                val newUserQuickDialog = NewUserQuickDialog.newInstance(fastPurchase)
                fragment.newUserQuickDialog = newUserQuickDialog
                newUserQuickDialog.setOnDismissListening { onQuickDialogDismissed(fragment, it) }
                fragment.newUserQuickDialog?.showAllowingLoss(fragment.childFragmentManager, null)
                if (!TextUtils.isEmpty(date)) {
                    // Per-user, per-date flag, written false once the dialog is shown.
                    MMKV.defaultMMKV().encode("wawa_over_one_dialog${Account.curUid()}$date", false)
                }
            }
        } else {
            // Cleared so that an old price list is not kept when the new response carries none.
            if (dollcatchStatus == 0) {
                fragment.purchaseEntities = null
            }
        }
    }
}
