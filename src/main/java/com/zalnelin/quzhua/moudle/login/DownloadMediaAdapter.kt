/*
 * Reacts to the end of a media download for a DownloadMediaRequest and reports the outcome back to
 * the given WebView through WebViewActivity. A file that arrives is passed to saveMediaThenReport,
 * which runs on the activity's lifecycle scope on the IO dispatcher. A missing file or a failed
 * download shows a toast on the WebView's thread and reports false.
 */
package com.zalnelin.quzhua.moudle.login

import android.webkit.WebView
import androidx.lifecycle.lifecycleScope
import com.zalnelin.quzhua.bean.DownloadMediaRequest
import com.talrera.compose.net.HttpDownloadAdapter
import com.talrera.compose.util.LogUtil
import com.talrera.compose.util.ToastUtil
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DownloadMediaAdapter(
    private val request: DownloadMediaRequest,
    private val activity: WebViewActivity,
    private val view: WebView
) : HttpDownloadAdapter() {

    override fun onDownloadSuccess(file: File?) {
        super.onDownloadSuccess(file)
        LogUtil.dx(
            "\u5a92\u4f53\u4e0b\u8f7d\u6210\u529f: " +
                "${file?.absolutePath}, source=${request.source}"
        )
        // A success callback can still deliver a null file, and that case is reported as a
        // failure.
        if (file == null) {
            activity.runOnWebView(view) { webView ->
                ToastUtil.show("\u4e0b\u8f7d\u5931\u8d25")
                activity.reportDownloadResult(view, request, false, "\u4e0b\u8f7d\u5931\u8d25")
            }
        } else {
            activity.lifecycleScope.launch(Dispatchers.IO) {
                activity.saveMediaThenReport(file, request, view)
            }
        }
    }

    override fun onDownloadFail(file: File?, e: Throwable?) {
        super.onDownloadFail(file, e)
        LogUtil.e("\u5a92\u4f53\u4e0b\u8f7d\u5931\u8d25: ${e?.message}")
        activity.runOnWebView(view) { webView ->
            val message = e?.message ?: "\u4e0b\u8f7d\u5931\u8d25"
            ToastUtil.show("\u4e0b\u8f7d\u5931\u8d25")
            activity.reportDownloadResult(view, request, false, message)
        }
    }
}
