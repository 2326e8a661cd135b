/*
 * Passes a link to the page's window.app.nativeJumpUrl, after a two-second wait when isNoAccess is
 * set.
 */
package com.zalnelin.quzhua.moudle.login

import android.webkit.WebView
import com.talrera.module.app.App
import kotlin.Pair
import kotlinx.coroutines.delay
import org.json.JSONObject

internal suspend inline fun WebViewActivity.runNativeJumpUrl(
    isNoAccess: Boolean,
    view: WebView?,
    pending: Pair<String, Boolean>?,
    linkUrl: String
) {
    if (isNoAccess) {
        delay(2000)
    }
    if (!isActiveView(view)) return
    // Skips the jump if the pending push changed during the wait. Clearing it next makes any
    // repeat call with the same value stop here.
    if (App.pendingPushInfo != pending) return
    App.pendingPushInfo = null
    view?.evaluateJavascript(
        "window.app.nativeJumpUrl(${JSONObject.quote(linkUrl)})",
        null
    )
}
