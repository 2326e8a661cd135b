/*
 * Opens the WeChat share screen with the page's share parameters, but only while the calling
 * WebView is active.
 */
package com.zalnelin.quzhua.moudle.login

import com.talrera.compose.bean.ShareParams
import com.talrera.compose.share.WxShareActivity

internal fun openWxShare(host: WebViewActivity, bridge: WebViewActivity.AndroidJavaScript, share: ShareParams) {
    if (!host.isActiveView(bridge.webView)) return
    WxShareActivity.start(host, share)
}
