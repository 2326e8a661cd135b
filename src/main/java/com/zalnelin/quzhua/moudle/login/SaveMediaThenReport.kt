/*
 * Saves a file to the gallery in the caller's coroutine context, then switches to the main thread
 * to show a toast and report the result to the page.
 */
package com.zalnelin.quzhua.moudle.login

import android.webkit.WebView
import com.zalnelin.quzhua.bean.DownloadMediaRequest
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun WebViewActivity.saveMediaThenReport(
    file: File,
    payload: DownloadMediaRequest,
    webView: WebView
) {
    val success = saveToGallery(file, payload)

    // 切回主线程提示并回传保存结果
    withContext(Dispatchers.Main) {
        reportSaveOutcome(webView, success, payload)
    }
}
