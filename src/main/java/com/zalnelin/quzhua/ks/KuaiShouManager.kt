/*
 * Connects the app to the KuaiShou (Kwai) SDKs for login and video or image sharing. Login sends a
 * code-mode auth request, exchanges the returned code for an open id and access token, then
 * fetches the user's profile. The profile is published on EventBus as a ThirdPartyRespond tagged
 * "ks". Sharing takes a local path, or first downloads an http URL, then sends a
 * SingleVideoPublish request through one lazily built KwaiOpenAPI. That API's event listener later
 * reports the outcome as a ShareRespond. The activity's loading progress is shown when login
 * succeeds and when a share starts, and the failure paths dismiss it.
 */
package com.zalnelin.quzhua.ks

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import com.hjq.http.listener.OnHttpListener
import com.kwai.auth.ILoginListener
import com.kwai.auth.KwaiAuthAPI
import com.kwai.auth.common.InternalResponse
import com.kwai.auth.login.kwailogin.KwaiAuthRequest
import com.kwai.opensdk.sdk.model.base.BaseReq
import com.kwai.opensdk.sdk.model.base.BaseResp
import com.kwai.opensdk.sdk.model.base.OpenSdkConfig
import com.kwai.opensdk.sdk.model.postshare.PostShareMediaInfo
import com.kwai.opensdk.sdk.model.postshare.SingleVideoPublish
import com.kwai.opensdk.sdk.openapi.KwaiOpenAPI
import com.kwai.opensdk.sdk.utils.AppPackageUtil
import com.kwai.opensdk.sdk.utils.KwaiPlatformUtil
import com.talrera.module.app.App
import com.talrera.module.app.AppConfig
import com.zalnelin.quzhua.bean.KsOpenApi
import com.zalnelin.quzhua.bean.KsOpenIdInfo
import com.zalnelin.quzhua.bean.KsUserApi
import com.zalnelin.quzhua.bean.KsUserInfo
import com.talrera.module.base.BaseKotlinActivity
import com.talrera.compose.bean.ShareRespond
import com.talrera.compose.bean.ThirdPartyRespond
import com.talrera.compose.bean.ThirdPartyUser
import com.talrera.compose.kt.showToast
import com.talrera.compose.main.ComposeManager
import com.talrera.compose.net.HttpDownloadAdapter
import com.talrera.compose.util.LUtils
import com.talrera.compose.util.LogUtil
import de.greenrobot.event.EventBus
import kotlinx.coroutines.launch
import java.io.File
import java.util.ArrayList
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object KuaiShouManager {
  private const val STATE = "state_str"

  /**
   * Registered as the KwaiOpenAPI event listener, so it runs for SDK responses on that instance.
   * An errorCode of 1 maps to code 1, and any other value maps to 3 (for example 0 or -1 both give
   * 3).
   */
  fun handleShareResult(resp: BaseResp) {
    val shareRespond = ShareRespond()
    shareRespond.sharePlatform = "ks"
    shareRespond.code = if (resp.errorCode == 1) 1 else 3

    EventBus.getDefault().post(shareRespond)
  }

  /**
   * Built on first access from shareNext or generateFileUriPath. Because of this, the config and
   * listener are applied once per process.
   */
  private val kwaiOpenAPI: KwaiOpenAPI by lazy {
    provideKwaiOpenAPI()
  }

  /**
   * 创建单例KwaiOpenAPI对象。
   */
  private fun provideKwaiOpenAPI(): KwaiOpenAPI {
    return createKwaiOpenAPI()
  }

  /**
   * 创建KwaiOpenAPI对象，并进行基本的初始化操作。
   */
  private fun createKwaiOpenAPI(): KwaiOpenAPI {
    // App.getContext() is used so the singleton holds no activity.
    val kwaiOpenAPI = KwaiOpenAPI(App.getContext())
    // Redirects to the market when the app is missing or its version is unsupported. Disables the
    // SDK's own loading view; shareToPublishPage shows the activity's progress instead.
    val config = OpenSdkConfig.Builder()
      .setGoToMargetAppNotInstall(true)
      .setGoToMargetAppVersionNotSupport(true)
      .setSetNewTaskFlag(true)
      .setSetClearTaskFlag(true)
      .setShowDefaultLoading(false)
      .build()
    kwaiOpenAPI.setOpenSdkConfig(config)
    kwaiOpenAPI.addKwaiAPIEventListerer(::handleShareResult)

    return kwaiOpenAPI
  }

  /** A content URI where the Kwai app takes one (Android 7 and up), else the file's own path. */
  private fun generateFileUriPath(context: Context, file: File, req: BaseReq): String {
    var uriPath = file.absolutePath
    // Any exception leaves the absolute path in place. This includes FileProvider's
    // IllegalArgumentException for a file outside the provider's configured roots.
    try {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && kwaiOpenAPI.isAppSupportUri(
          context.applicationContext,
          req
        )
      ) {
        val uri = FileProvider.getUriForFile(
          context.applicationContext,
          "com.zalnelin.quzhua.fileprovider",
          file
        )
        // Without this read grant, the receiving package could not open the content URI.
        context.grantUriPermission(
          KwaiPlatformUtil.getPackageNameByReq(context, req),
          uri,
          Intent.FLAG_GRANT_READ_URI_PERMISSION
        )
        uriPath = uri.toString()
      }
    } catch (exception: Exception) {
      exception.printStackTrace()
    }
    return uriPath
  }


  /** The KuaiShou open API (code exchange, user info): the meta-data "KWAI_OPEN_API", else the stand-in at the server's ks/. */
  private fun openApiUrl(context: Context) = LUtils.getMetaValue(context, "KWAI_OPEN_API").ifEmpty { AppConfig.BASE_URL + "ks/" }

  fun init(application: Application) {
    KwaiAuthAPI.init(application)
  }

  /**
   * 用于判断快手或者极速版快手是否在手机里
   */
  fun isAppInstalled() =
    AppPackageUtil.isAppPackageInstalled(App.getContext(), "com.smile.gifmaker")
        || AppPackageUtil.isAppPackageInstalled(App.getContext(), "com.kuaishou.nebula")

  fun login(activity: BaseKotlinActivity<*>) {
    val req = KwaiAuthRequest.Builder()
      .setState(STATE)
      .setAuthMode("code")
      .setLoginType(1)
      .setPlatformArray(
        arrayOf(
          "kwai_app",
          "nebula_app",
        )
      )
      .build()
    // The listener methods are the SDK's three outcomes. Only onSuccess continues to network
    // calls; cancel and failure just toast.
    KwaiAuthAPI.getInstance().sendRequest(activity, req, object : ILoginListener {
      override fun onSuccess(internalResponse: InternalResponse) {
        activity.showLoadingProgress()
        // Runs in the activity's lifecycleScope, so the exchange is cancelled if the activity is
        // destroyed while it waits.
        activity.lifecycleScope.launch {
          val code = internalResponse.code
          if (code == null) {
            showLoginFailed(activity)
            return@launch
          }
          // Suspends until the HTTP callback resumes. result is 1 only when the server answered
          // with result 1. Other outcomes were already toasted inside reqOpenId, so nothing else
          // happens here.
          val openId = reqOpenId(activity, code)
          if (openId.result == 1) {
            reqUserInfo(activity, openId)
          }
        }
      }

      override fun onCancel() {
        showToast(1, "登录取消")
      }

      override fun onFailed(
        state: String?,
        errorCode: Int,
        errorMsg: String?
      ) {
        showLoginFailed(activity)
      }
    })
  }

  /**
   * suspendCoroutine bridges the callback API. Each branch resumes exactly once, handing back
   * openIdInfo, which is filled only on success.
   */
  private suspend fun reqOpenId(activity: BaseKotlinActivity<*>, code: String) =
    suspendCoroutine<KsOpenIdInfo> { coroutine ->
      val openIdInfo = KsOpenIdInfo()
      val ksOpenApi = KsOpenApi()
      ksOpenApi.url = "${openApiUrl(activity)}oauth2/access_token"
      ksOpenApi.app_id = KwaiAuthAPI.getInstance().appId
      // The secret is read from manifest meta-data, alongside the appId held by KwaiAuthAPI.
      ksOpenApi.app_secret = LUtils.getMetaValue(activity, "KWAI_APP_SECRET")
      ksOpenApi.code = code
      ComposeManager.get(activity, ksOpenApi, object : OnHttpListener<KsOpenIdInfo> {
        override fun onHttpSuccess(t: KsOpenIdInfo?) {
          if (t == null) {
            showLoginFailed(activity)
            coroutine.resume(openIdInfo)
            return
          }
          // The HTTP call succeeded but the API reported an error. The loading is dismissed and
          // the server's error_msg is shown, leaving openIdInfo unfilled.
          if (t.result != 1) {
            activity.dismissLoadingProgress()
            showToast(1, "登录失败，错误信息为${t.error_msg}")
          } else {
            openIdInfo.open_id = t.open_id
            openIdInfo.access_token = t.access_token
            openIdInfo.result = 1
          }
          coroutine.resume(openIdInfo)
        }

        override fun onHttpFail(e: Throwable?) {
          showLoginFailed(activity)
          coroutine.resume(openIdInfo)
        }
      })
    }

  /**
   * Second step of login, using the token from reqOpenId. Only the success branch posts an event.
   */
  private fun reqUserInfo(activity: BaseKotlinActivity<*>, openIdInfo: KsOpenIdInfo) {
    val ksUserApi = KsUserApi()
    ksUserApi.url = "${openApiUrl(activity)}openapi/user_info"
    ksUserApi.app_id = KwaiAuthAPI.getInstance().appId
    ksUserApi.access_token = openIdInfo.access_token
    ComposeManager.get(activity, ksUserApi, object : OnHttpListener<KsUserInfo> {
      override fun onHttpSuccess(t: KsUserInfo?) {
        if (t == null) {
          showLoginFailed(activity)
          return
        }
        // Dismissed before the result check, so both the error and success branches end the
        // loading.
        activity.dismissLoadingProgress()
        if (t.result != 1) {
          showToast(1, "登录失败，错误信息为${t.error_msg}")
        } else {
          val thirdPartyRespond = ThirdPartyRespond()
          val thirdPartyUser = ThirdPartyUser()
          thirdPartyUser.nick = t.user_info.name
          thirdPartyUser.avatar = t.user_info.head
          thirdPartyUser.city = t.user_info.city
          // unionId carries the KuaiShou open_id, while openId is left as an empty string.
          thirdPartyUser.unionId = openIdInfo.open_id
          thirdPartyUser.openId = ""
          thirdPartyUser.accessToken = openIdInfo.access_token
          thirdPartyRespond.code = 1
          thirdPartyRespond.user = thirdPartyUser
          thirdPartyRespond.platform = "ks"
          EventBus.getDefault().post(thirdPartyRespond)
        }
      }

      override fun onHttpFail(e: Throwable?) {
        showLoginFailed(activity)
      }
    })
  }

  /**
   * Common failure end for every login path: a toast plus dismissing the loading that onSuccess
   * showed.
   */
  private fun showLoginFailed(activity: BaseKotlinActivity<*>) {
    showToast(1, "登录失败")
    activity.dismissLoadingProgress()
  }

  /**
   * 传递一个路径本地或者网络
   */
  fun shareToPublishPage(activity: BaseKotlinActivity<*>, path: String?) {
    // Null or empty paths return before any loading is shown.
    if (path.isNullOrEmpty()) return
    activity.showLoadingProgress()
    // The "http" prefix also matches https. The saved name is the current millis plus ".mp4" when
    // the URL ends in ".mp4", otherwise ".png". For example, ".../clip.mp4" becomes "<millis>.mp4"
    // and ".../pic.jpg" becomes "<millis>.png".
    if (path.startsWith("http")) {
      ComposeManager.download(
        activity, path, "${System.currentTimeMillis()}${if (path.endsWith(".mp4")) ".mp4" else ".png"}",
        object : HttpDownloadAdapter() {
          override fun onDownloadSuccess(file: File?, cached: Boolean) {
            super.onDownloadSuccess(file, cached)
            if (file == null) {
              // A null file is routed through the fail handler, so the loading is dismissed and
              // the toast shown.
              onDownloadFail(null, null)
              return
            }
            shareNext(activity, file)
          }

          override fun onDownloadFail(file: File?, e: Throwable?) {
            super.onDownloadFail(file, e)
            activity.dismissLoadingProgress()
            showToast(1, "分享失败！")
            // apply prints the stack trace and logs the throwable; when e is null the message ends
            // in "null".
            LogUtil.dx("分享失败原因：${e?.apply { printStackTrace() }}")
          }
        })
    } else {
      // A local path is wrapped directly without checking that the file exists.
      shareNext(activity, File(path))
    }
  }

  /**
   * Sends one media asset to either Kwai app. The result comes back asynchronously through
   * handleShareResult, not here.
   */
  private fun shareNext(activity: BaseKotlinActivity<*>, file: File) {
    val req = SingleVideoPublish.Req()
    req.sessionId = kwaiOpenAPI.openAPISessionId
    req.transaction = "SingleVideoPublish"
    req.platformArray = arrayOf("kwai_app", "nebula_app")
    req.mediaInfo = PostShareMediaInfo()
    val pathList = ArrayList<String>()
    // Called after sessionId, transaction and platformArray are set, because the helper passes req
    // to isAppSupportUri and getPackageNameByReq.
    pathList.add(generateFileUriPath(activity, file, req))
    req.mediaInfo.mMultiMediaAssets = pathList
    kwaiOpenAPI.sendReq(req, activity)
  }
}
