/*
 * Entry point for payment requests from the page bridge: it drops requests from inactive WebViews,
 * parses the JSON payload, and hands off to the host activity's launch, page or payment methods.
 */
package com.zalnelin.quzhua.moudle.login

import com.talrera.compose.main.ComposeManager
import com.talrera.compose.util.LogUtil
import com.talrera.compose.util.ToastUtil
import org.json.JSONObject

/**
 * 按 payType 拉起原生支付：
 *   "41" 微信小程序支付（wxMiniId、wxMiniPath）
 *   "28" 支付宝支付（zfbPath）
 *   其余类型交给 startPayment 处理。
 * 参数解析或拉起异常时记录日志并提示用户。
 */
internal fun nativePay(host: WebViewActivity, bridge: WebViewActivity.AndroidJavaScript, paramString: String) {
    if (!host.isActiveView(bridge.webView)) return
    try {
        val obj = JSONObject(paramString)
        // A payload without payType defaults to "41", so it takes the mini-program route.
        val payType = obj.optString("payType", "41")
        if (payType == "41") {
            val manager = ComposeManager.getShareManager()
            // A failed WeChat config check ends the call silently, with no log or toast from this
            // code.
            if (!manager.checkWxConfig()) return
            val wxMiniId = obj.optString("wxMiniId", "")
            val wxMiniPath = obj.optString("wxMiniPath", "")
            if (wxMiniId.isEmpty() || wxMiniPath.isEmpty()) {
                LogUtil.dx("微信小程序支付参数缺失: wxMiniId=$wxMiniId, wxMiniPath=$wxMiniPath")
                return
            }
            host.launchMiniProgram(wxMiniId, wxMiniPath)
        } else if (payType == "28") {
            val zfbPath = obj.optString("zfbPath", "")
            if (zfbPath.isEmpty()) {
                LogUtil.e("支付宝支付参数缺失")
                return
            }
            // If opening the page throws, the payment WebView is destroyed before rethrowing, so
            // the outer catch still logs the error and shows the toast.
            try {
                host.openPaymentPage(bridge.webView, zfbPath)
            } catch (e: Exception) {
                host.destroyPaymentWebView()
                throw e
            }
        } else {
            host.startPayment(bridge.webView, obj, payType)
        }
    } catch (e: Exception) {
        LogUtil.e("nativePay解析异常: ${e.message}")
        e.printStackTrace()
        ToastUtil.show("支付请求异常，请稍后重试")
    }
}
