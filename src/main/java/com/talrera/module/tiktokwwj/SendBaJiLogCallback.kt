/*
 * This network callback ignores the returned BaseEntity<Data> and its code, so onCallback does
 * nothing.
 */
package com.talrera.module.tiktokwwj

import com.talrera.bean.Data
import com.talrera.compose.bean.BaseEntity
import com.talrera.compose.net.Tcallback

class SendBaJiLogCallback : Tcallback<BaseEntity<Data>>() {
    override fun onCallback(entity: BaseEntity<Data>?, code: Int) {}
}
