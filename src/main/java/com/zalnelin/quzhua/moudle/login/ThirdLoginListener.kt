/*
 * Receives the result of a third-party login started from the page and hands it to the host
 * activity on the UI thread. Each listener carries the loginId of its request, and a result is
 * applied only while that id still equals host.pendingLoginRequest, so a callback from an earlier
 * attempt is dropped. On success it builds a ThirdPartyRespond with code 1 and the user fields; on
 * failure it clears the pending id and requests an HMS toast through runOnWebView.
 */
package com.zalnelin.quzhua.moudle.login

import android.webkit.WebView
import com.talrera.compose.bean.ThirdPartyRespond
import com.talrera.compose.bean.ThirdPartyUser
import com.talrera.compose.main.ComposeManager
import com.talrera.compose.util.ToastUtil

internal class ThirdLoginListener(private val mPlatform: String,
                                  private val host: WebViewActivity,
                                  // 本次登录请求的标识；与页面当前待处理的请求不一致时回调不生效。
                                  private val loginId: Long?,
                                  private val bridge: WebViewActivity.AndroidJavaScript) : ComposeManager.HwAuthListener {
    override fun onLoginFail(loginType: Int) {
        host.runOnUiThread { completePendingLogin(host, loginId, bridge) }
    }

    /**
     * Only the respond is built on the callback's thread; the id check happens on the UI thread.
     */
    override fun onLoginSuccess(accessToken: String?, unionId: String?, city: String?, nickName: String?, avatarUrl: String?) {
        val eventThirdPartyRespond = ThirdPartyRespond()
        eventThirdPartyRespond.code = 1
        eventThirdPartyRespond.platform = mPlatform
        eventThirdPartyRespond.user = ThirdPartyUser().also {
            it.avatar = avatarUrl
            it.nick = nickName
            it.accessToken = accessToken
            it.unionId = unionId
            it.city = city
        }
        host.runOnUiThread { deliverLoginResult(host, loginId, eventThirdPartyRespond) }
    }

    companion object {
        private fun showHmsMissingToast(view: WebView) {
            ToastUtil.show("登录失败，请检查是否安装HMS服务")
        }

        // 只有与页面当前待处理请求一致的登录结果才交给页面处理。
        private fun deliverLoginResult(host: WebViewActivity,
                                       loginId: Long?,
                                       respond: ThirdPartyRespond) {
            // Example: if pendingLoginRequest is 7 and loginId is 6, a newer request is pending,
            // so this respond is dropped; when both are null, it is delivered.
            if (host.pendingLoginRequest == loginId) host.onEventMainThread(respond)
        }

        // 登录失败时，仅当前请求清空标识并提示。
        private fun completePendingLogin(
            host: WebViewActivity,
            loginId: Long?,
            bridge: WebViewActivity.AndroidJavaScript
        ) {
            if (host.pendingLoginRequest != loginId) return
            host.pendingLoginRequest = null

            host.runOnWebView(bridge.webView, ::showHmsMissingToast)
        }
    }
}
