package com.zalnelin.quzhua.moudle.login

import com.talrera.wawaji.card.CollectCardActivity

internal fun openWebViewLink(host: WebViewActivity, bridge: WebViewActivity.AndroidJavaScript, url: String) {
    if (!host.isActiveView(bridge.webView)) return
    if (url == "app://cardCollect") CollectCardActivity.start(host)
}
