/*
 * Starts a new WebViewActivity for the given url and title while the calling WebView is active.
 */
package com.zalnelin.quzhua.moudle.login

internal fun openSubpage(
    host: WebViewActivity,
    bridge: WebViewActivity.AndroidJavaScript,
    url: String,
    title: String,
    darkNavigationBar: Boolean
) {
    // 来源 WebView 已不可用时不再处理。
    if (!host.isActiveView(bridge.webView)) return
    WebViewActivity.start(host, url, title, 1, darkNavigationBar)
}
