/*
 * Discards the response to a give-up request, ignoring both the result and the code, so nothing
 * reacts to it.
 */
package com.talrera.module.tiktokwwj

import com.talrera.bean.other.GiveUpKeepEntity
import com.talrera.compose.bean.BaseEntity
import com.talrera.compose.net.Tcallback

internal class GiveUpCallback : Tcallback<BaseEntity<GiveUpKeepEntity>>() {
    override fun onCallback(entity: BaseEntity<GiveUpKeepEntity>?, code: Int) {
        // 不处理
    }
}
