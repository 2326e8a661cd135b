package com.zalnelin.quzhua.moudle.login

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.SystemClock
import android.util.Base64
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.talrera.compose.bean.PayReqV2
import com.talrera.compose.bean.QueryOrderResp
import com.talrera.compose.bean.ShareParams
import com.talrera.compose.bean.ThirdPartyRespond
import com.talrera.compose.crash.CrashManager
import com.talrera.compose.crash.WebViewDiagnostics
import com.talrera.compose.main.ComposeManager
import com.talrera.compose.pay.PayAdapter
import com.talrera.compose.util.ToastUtil
import com.talrera.module.app.App
import com.talrera.module.base.BaseActivity
import com.talrera.module.base.BasePresenter
import com.talrera.util.FileUtil
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.zalnelin.quzhua.R
import com.zalnelin.quzhua.bean.DownloadMediaRequest
import java.io.File
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * An H5 page whose bridge (AndroidJavaScript, named "android" in the page) reaches the app: payments, mini
 * programs, sub pages, WeChat share, images as Base64, media saved to the gallery and the HMS sign-in. Answers
 * go back to the page as window.app.<name>(json). A payment page opens in a second web view over the page.
 */
class WebViewActivity : BaseActivity<Any, BasePresenter<*, *>>() {

    companion object {
        @JvmStatic
        fun start(context: Context, url: String, title: String?, type: Int, darkNavigationBar: Boolean) {
            context.startActivity(
                Intent(context, WebViewActivity::class.java).putExtra("url", url).putExtra("title", title)
                    .putExtra("dark", darkNavigationBar)
            )
        }
    }

    private lateinit var webView: WebView
    private var payWebView: WebView? = null
    private var exitCount = 0
    private val diagnostics = WebViewDiagnostics { CrashManager.getInstance().recordWebViewSnapshot("main", it) }
    private val payDiagnostics = WebViewDiagnostics { CrashManager.getInstance().recordWebViewSnapshot("pay", it) }

    /** The sign-in the page is waiting for; a result of any other is dropped. */
    var pendingLoginRequest: Long? = null

    override fun getContentView(): Int = R.layout.h5_web

    override fun initData() {
        val title = intent.getStringExtra("title")
        val titleView = findViewById<TextView>(R.id.h5_title)
        val backView = findViewById<TextView>(R.id.h5_back)
        titleView.text = title
        if (intent.getBooleanExtra("dark", false)) {
            findViewById<ViewGroup>(R.id.h5_bar).setBackgroundColor(Color.BLACK)
            titleView.setTextColor(Color.WHITE)
            backView.setTextColor(Color.WHITE)
        }
        backView.setOnClickListener { onBackPressed() }
        webView = findViewById(R.id.h5_web)
        setUp(webView, diagnostics)
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, pageTitle: String?) {
                if (title.isNullOrEmpty()) titleView.text = pageTitle
            }
        }
        webView.addJavascriptInterface(AndroidJavaScript(webView), "android")
        webView.loadUrl(intent.getStringExtra("url") ?: "")
    }

    private fun setUp(view: WebView, diagnostics: WebViewDiagnostics) {
        view.settings.javaScriptEnabled = true
        view.settings.domStorageEnabled = true
        view.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val url = request.url.toString()
                if (url.startsWith("http")) return false
                openInternalLink(url)
                return true
            }

            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                diagnostics.record("pageStarted", url)
            }

            override fun onPageFinished(view: WebView, url: String?) {
                diagnostics.record("pageFinished", url)
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                diagnostics.record("error", request.url.toString(), "${error.errorCode} ${error.description}")
            }

            // A dead renderer takes its web view with it: the payment page closes, the main page closes the screen.
            override fun onRenderProcessGone(view: WebView, detail: RenderProcessGoneDetail): Boolean {
                if (view === payWebView) {
                    CrashManager.getInstance().recordWebViewExit(
                        detail.didCrash(), detail.rendererPriorityAtExit(), ++exitCount, payDiagnostics.snapshot()
                    )
                    destroyPaymentWebView()
                } else {
                    CrashManager.getInstance().recordMainWebViewExit(
                        detail.didCrash(), detail.rendererPriorityAtExit(), ++exitCount, diagnostics.snapshot()
                    )
                    finish()
                }
                return true
            }
        }
    }

    /** Whether view is this screen's page and the screen is still alive. */
    fun isActiveView(view: WebView?): Boolean = view != null && view === webView && !isFinishing && !isDestroyed

    /** Runs action on the main thread while view is still the active page. */
    fun runOnWebView(view: WebView?, action: (WebView) -> Unit) {
        runOnUiThread { if (isActiveView(view)) action(view!!) }
    }

    private fun callPage(view: WebView?, name: String, data: Any) {
        runOnWebView(view) { it.evaluateJavascript("window.app.$name(${Gson().toJson(data)})", null) }
    }

    /** Opens a link of another app (its scheme) in that app. */
    fun openInternalLink(url: String) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            ToastUtil.show(getString(R.string.web_link_fail))
        }
    }

    fun launchMiniProgram(userName: String, path: String) {
        val req = WXLaunchMiniProgram.Req()
        req.userName = userName
        req.path = path
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
        ComposeManager.getShareManager().getWxApi().sendReq(req)
    }

    /** The payment page (e.g. Alipay's) in a web view over the page; links of the pay app open that app. */
    fun openPaymentPage(view: WebView, url: String) {
        destroyPaymentWebView()
        val pay = WebView(this)
        payWebView = pay
        setUp(pay, payDiagnostics)
        findViewById<FrameLayout>(R.id.h5_content).addView(pay)
        pay.loadUrl(url)
    }

    fun destroyPaymentWebView() {
        payWebView?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            it.destroy()
        }
        payWebView = null
    }

    /** Pays through the app's payment channels with the page's order (PayReqV2's fields); the page hears payResult. */
    fun startPayment(view: WebView, obj: JSONObject, payType: String) {
        val req = Gson().fromJson(obj.toString(), PayReqV2::class.java)
        req.payType = payType.toInt()
        ComposeManager.payV2(this, req, object : PayAdapter() {
            override fun onPayDone(success: Boolean, userMsg: String?, orderResp: QueryOrderResp?) {
                super.onPayDone(success, userMsg, orderResp)
                callPage(view, "payResult", mapOf("payType" to payType, "success" to success, "msg" to (userMsg ?: "")))
            }
        })
    }

    fun sendImageResult(view: WebView?, id: String, success: Boolean, base64: String, error: String) {
        callPage(view, "imageResult", mapOf("id" to id, "success" to success, "data" to base64, "error" to error))
    }

    fun reportDownloadResult(view: WebView, req: DownloadMediaRequest, success: Boolean, error: String) {
        callPage(view, "downloadResult", mapOf("id" to req.id, "success" to success, "error" to error))
    }

    /** Copies the file into the shared pictures (or, for a video, movies) collection. */
    fun saveToGallery(file: File, req: DownloadMediaRequest): Boolean =
        runCatching { FileUtil.addToGallery(contentResolver, file, req.type == "video") }.isSuccess

    /** The result of the sign-in the page asked for. */
    override fun onEventMainThread(respond: ThirdPartyRespond) {
        pendingLoginRequest = null
        callPage(webView, "loginResult", respond)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        when {
            payWebView != null -> destroyPaymentWebView()
            webView.canGoBack() -> webView.goBack()
            else -> super.onBackPressed()
        }
    }

    override fun onDestroy() {
        destroyPaymentWebView()
        if (::webView.isInitialized) webView.destroy()
        super.onDestroy()
    }

    /** What the page calls; each call is handled on the main thread. */
    inner class AndroidJavaScript(val webView: WebView) {
        private val host get() = this@WebViewActivity

        @JavascriptInterface
        fun nativePay(param: String) = runOnUiThread { nativePay(host, this, param) }

        @JavascriptInterface
        fun confirmMiniProgram(confirmed: Boolean, url: String) = runOnUiThread { confirmMiniProgram(host, this, confirmed, url) }

        /** The page is ready for the link of a tapped push, if one is waiting. */
        @JavascriptInterface
        fun runNativeJumpUrl(isNoAccess: Boolean) = runOnUiThread {
            val pending = App.pendingPushInfo ?: return@runOnUiThread
            lifecycleScope.launch { host.runNativeJumpUrl(isNoAccess, webView, pending, pending.first) }
        }

        @JavascriptInterface
        fun openSubpage(url: String, title: String, darkNavigationBar: Boolean) =
            runOnUiThread { openSubpage(host, this, url, title, darkNavigationBar) }

        @JavascriptInterface
        fun openWebViewLink(url: String) = runOnUiThread { openWebViewLink(host, this, url) }

        @JavascriptInterface
        fun openWxShare(share: String) =
            runOnUiThread { openWxShare(host, this, Gson().fromJson(share, ShareParams::class.java)) }

        /** Fetches the image and answers imageResult with its Base64. */
        @JavascriptInterface
        fun imageToBase64(id: String, url: String) {
            lifecycleScope.launch(Dispatchers.IO) {
                val result = runCatching { Base64.encodeToString(URL(url).readBytes(), Base64.NO_WRAP) }
                withContext(Dispatchers.Main) { reportBase64ImageResult(result, webView, id, url) }
            }
        }

        /** Downloads the media of the request (JSON of DownloadMediaRequest) into the gallery; the page hears downloadResult. */
        @JavascriptInterface
        fun downloadMedia(request: String) = runOnUiThread {
            val req = Gson().fromJson(request, DownloadMediaRequest::class.java)
            val name = req.fileName?.takeIf { it.isNotEmpty() } ?: Uri.parse(req.source).lastPathSegment ?: "media"
            ComposeManager.download(host, req.source, name, DownloadMediaAdapter(req, host, webView))
        }

        /** Signs in with a Huawei ID; the page hears loginResult. */
        @JavascriptInterface
        fun hwLogin() = runOnUiThread {
            val id = SystemClock.elapsedRealtimeNanos()
            pendingLoginRequest = id
            ComposeManager.hwLogin(host, ThirdLoginListener("hw", host, id, this))
        }
    }
}
