/*
 * Applies the server reply for a settle-doll request, choosing the clock update by the action code
 * given at construction.
 */
package com.talrera.module.tiktokwwj

import com.talrera.compose.bean.BaseEntity
import com.talrera.compose.net.Tcallback
import com.talrera.compose.util.ToastUtil

class SettleDollCallback(private val action: Int, private val fragment: WaWaTikTokFragment) : Tcallback<BaseEntity<Any?>>() {
    override fun onCallback(entity: BaseEntity<Any?>?, code: Int) {
        // A positive code counts as success; actions other than 1, 2, 3 and 5 change nothing.
        if (code > 0) {
            when (action) {
                1, 2 -> {
                    fragment.infos.roomInfo.isPutDoll = 0
                    fragment.hide(fragment.viewBinding?.clockFrame)
                }
                3 -> {
                    // Left time is reset to the full limit before the clock restarts, so it counts
                    // from callLimitTime.
                    fragment.infos.roomInfo.callLeftTime = fragment.infos.roomInfo.callLimitTime
                    fragment.startSettleClock()
                }
                5 -> {
                    fragment.infos.roomInfo.callLeftTime = fragment.infos.roomInfo.callLimitTime
                    fragment.updateClockView(true, false)
                }
            }
        } else {
            // On failure, only entity code 8007 hides the clock frame.
            if (entity?.code == 8007) {
                fragment.hide(fragment.viewBinding?.clockFrame)
            }
        }
        // The server message is shown on success and failure alike, but only when an entity
        // arrived.
        if (entity != null) {
            ToastUtil.show(entity.msg)
        }
    }
}
