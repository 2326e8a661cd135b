/*
 * Opens an internal link from an active WebView, going there directly when already confirmed,
 * otherwise only after the user responds to a leave-the-app dialog.
 */
package com.zalnelin.quzhua.moudle.login

import com.zalnelin.quzhua.R
import com.talrera.module.common.MessageDialog

internal fun confirmMiniProgram(
    host: WebViewActivity,
    bridge: WebViewActivity.AndroidJavaScript,
    confirmed: Boolean,
    url: String
) {
    if (!host.isActiveView(bridge.webView)) return
    if (confirmed) {
        host.openInternalLink(url)
        return
    }

    // The click listener checks the WebView again because it may have become inactive while the
    // dialog was showing.
    MessageDialog.newInstance()
        .setTitle("即将离开${host.getString(R.string.app_name)}\n打开第三方应用")
        .setButton("取消", "继续")
        .setCloseShow(false)
        .setOnClickListener { _ ->
            if (host.isActiveView(bridge.webView)) host.openInternalLink(url)
        }
        .show(host.supportFragmentManager, null)
}
