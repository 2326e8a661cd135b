/*
 * Called on the main thread by saveMediaThenReport; if the WebView is still active, it shows a
 * toast with the outcome and passes the success flag and error text to reportDownloadResult.
 */
package com.zalnelin.quzhua.moudle.login

import android.webkit.WebView
import com.zalnelin.quzhua.bean.DownloadMediaRequest
import com.talrera.compose.util.ToastUtil

/**
 * 提示保存结果并回传给页面；失败时附带错误原因。
 */
internal fun WebViewActivity.reportSaveOutcome(
    webView: WebView,
    success: Boolean,
    payload: DownloadMediaRequest
) {
    if (!isActiveView(webView)) return
    val errorMessage = if (success) "" else "保存失败"
    ToastUtil.show(if (success) "保存成功" else errorMessage)

    reportDownloadResult(webView, payload, success, errorMessage)
}
