/*
 * Reports a remote image-to-Base64 conversion back to the page through sendImageResult. Failures
 * are also logged with the image URL.
 */
package com.zalnelin.quzhua.moudle.login

import android.webkit.WebView
import com.talrera.compose.util.LogUtil

/**
 * 远程图片转 Base64 结果。
 */
internal fun WebViewActivity.reportBase64ImageResult(
    result: Result<String>,
    view: WebView?,
    id: String,
    imageUrl: String
) {
    result.onSuccess { base64Result ->
        sendImageResult(view, id, true, base64Result, "")
    }.onFailure { throwable ->
        LogUtil.e("\u8fdc\u7a0b\u56fe\u7247\u8f6c\u6362Base64\u5931\u8d25: ${throwable.message}, url=$imageUrl")
        // If the exception has no message, a fixed non-empty error text is sent.
        sendImageResult(view, id, false, "", throwable.message ?: "图片下载失败")
    }
}
