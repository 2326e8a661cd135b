/*
 * Turns server HTML into TextView content and awaits Retrofit calls inside coroutines.
 * setRichTextContent rewrites colored spans into font tags and parses the HTML with an image
 * getter that shows a grey placeholder until the bitmap loads. The Call extensions suspend until a
 * Tcallback fires, and they differ in how they treat the result code.
 */
package com.talrera.compose.kt

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.widget.TextView
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.hjq.toast.ToastUtils
import com.talrera.compose.bean.LogInfo
import com.talrera.compose.net.Tcallback
import com.talrera.compose.util.InternalMovementMethod
import com.talrera.compose.util.LUtils
import com.talrera.compose.util.LogUtil
import com.talrera.compose.util.UrlDrawable
import de.greenrobot.event.EventBus
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlin.math.roundToInt
import retrofit2.Call

// HTML 标签字体颜色属性：将 span 的颜色样式转换为 font 颜色标签
private fun MatchResult.toFontColorTag(): CharSequence {
    var color = groupValues[1]

    if (!color.startsWith("#")) {
        // Converts rgb(255, 0, 16), rgb(255 0 16) or rgb(255, 0, 16.0) to "#FF0010". A colour that
        // does not read as three numbers leaves the span as it was.
        val rgbValues = color.removePrefix("rgb(").removeSuffix(")").split(',', ' ').filter { it.isNotBlank() }
            .map { it.toFloatOrNull()?.roundToInt() ?: return value }
        if (rgbValues.size < 3) return value
        // Only the first three numbers are used, so a fourth value in rgb(255, 0, 16, 0.5) is
        // ignored.
        val (r, g, b) = rgbValues
        color = String.format("#%02X%02X%02X", r, g, b)
    }

    // The span becomes a font tag around the same text, closed where the span closed.
    return "<font color=\"$color\">${groupValues[2]}</font>"
}

/**
 * 创建图片 Drawable （UrlDrawable）
 * 加载图片Drawable，使用灰色占位图
 */
private fun loadImageDrawable(view: TextView, url: String): Drawable {
    val urlDrawable = UrlDrawable()

    // Level 0 shows a 100 by 100 light grey square so the text can lay out before the image
    // arrives.
    val defaultDrawable: Drawable = ColorDrawable(Color.LTGRAY).apply {
        setBounds(0, 0, 100, 100)
    }
    urlDrawable.addLevel(0, 0, defaultDrawable)
    urlDrawable.setBounds(0, 0, 100, 100)

    val context = view.context
    LUtils.loadOnlyForHtmlSupport(context, url, object : CustomTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            val loadedDrawable = BitmapDrawable(view.resources, resource)
            urlDrawable.addLevel(1, 1, loadedDrawable)
            // Bounds follow the bitmap's pixel size, so a 640 by 480 image takes 640 by 480 in the
            // text, with no scaling to the view width.
            urlDrawable.setBounds(0, 0, resource.width, resource.height)
            urlDrawable.level = 1
            // 重新设置文本以刷新图片
            view.text = view.text
        }

        override fun onLoadCleared(placeholder: Drawable?) {
        }
    })

    return urlDrawable
}

/* -------------------- 网络请求扩展 -------------------- */

@Deprecated("请使用responseV2,V2写法无需try catch，且功能支持接收空返回值")
suspend inline fun <reified T> Call<T>.response(): T = suspendCoroutine { continuation ->
    enqueue(
            object : Tcallback<T>() {
                override fun onCallback(data: T, code: Int) {
                    // Only a positive code resumes with data. Zero or a negative code resumes with
                    // an exception whose message carries the code.
                    if (code > 0) {
                        continuation.resume(data)
                    } else {
                        continuation.resumeWithException(RuntimeException("code is$code"))
                    }
                }
            }
    )
}

suspend inline fun <reified T> Call<T>.responseV2(acceptNull: Boolean = false): T =
        suspendCoroutine { continuation ->
            enqueue(
                object : Tcallback<T>() {
                    override fun onCallback(data: T, code: Int) {
                        // Resumes with whatever data arrives, whatever the code. The acceptNull
                        // flag is handed to the callback through acceptNullData.
                        continuation.resume(data)
                    }
                }.acceptNullData(acceptNull)
            )
        }

suspend inline fun <reified T> Call<T>.responseWeb(): T = suspendCoroutine { continuation ->
    enqueue(
        object : Tcallback<T>() {
            // Like responseV2 without the null flag, but the callback is built with
            // showToast(false).
            override fun onCallback(data: T, code: Int) {
                continuation.resume(data)
            }
        }.showToast(false)
    )
}

/* -------------------- 辅助函数 -------------------- */

fun preprocessHtml(htmlText: String): String {
    // Matches only spans whose style begins with color, and drops any later style declarations.
    // The lazy group ends the inner text at the first closing span, and DOT_MATCHES_ALL lets it
    // cross line breaks.
    return Regex("<span style=\"color:\\s*(#\\w+|rgb\\([^)]+\\));?[^\">]*\">(.*?)</span>", RegexOption.DOT_MATCHES_ALL)
        .replace(htmlText) { it.toFontColorTag() }
}

fun TextView.setRichTextContent(text: String, listener: LUtils.DoNextListener) {
    // Empty text leaves the view's current content and movement method untouched.
    if (!TextUtils.isEmpty(text)) {
        val cleanedText = text.replace(" xss=\"removed\"", "")
        val processedText = preprocessHtml(cleanedText)
        LogUtil.dx("合规信息：处理后的 -> $processedText")

        val imageGetter = Html.ImageGetter { source -> loadImageDrawable(this, source) }
        this.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(
                    processedText,
                    Html.FROM_HTML_MODE_COMPACT,
                    imageGetter,
                    null
            )
        } else {
            Html.fromHtml(
                    processedText,
                    imageGetter,
                    null
            )
        }
        this.movementMethod = ScrollingMovementMethod.getInstance()
        this.movementMethod = InternalMovementMethod(listener)
    }
}

fun <T> showToast(receiver: T, message: String?) {
    // Null and empty messages show and post nothing. Any other message is toasted and also posted
    // as LogInfo on the default EventBus.
    val formatMessage = if (message.isNullOrEmpty()) null else message
    formatMessage?.let {
        ToastUtils.show(it)
        EventBus.getDefault().post(LogInfo(it))
    }
}

/**
 * Logs toString() and returns the receiver unchanged, so it can sit in the middle of a call chain.
 */
fun <T> T.writeLog(): T {
    LogUtil.dx(this.toString())
    return this
}
