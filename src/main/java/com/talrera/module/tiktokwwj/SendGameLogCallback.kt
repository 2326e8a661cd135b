/*
 * This network callback ignores the returned BaseEntity<JSONObject> and its code, so onCallback
 * does nothing.
 */
package com.talrera.module.tiktokwwj

import com.talrera.compose.bean.BaseEntity
import com.talrera.compose.net.Tcallback
import org.json.JSONObject

class SendGameLogCallback : Tcallback<BaseEntity<JSONObject>>() {
    override fun onCallback(entity: BaseEntity<JSONObject>?, code: Int) {}
}
