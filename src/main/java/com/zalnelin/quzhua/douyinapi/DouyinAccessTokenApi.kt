package com.zalnelin.quzhua.douyinapi

import com.talrera.compose.util.LUtils
import com.talrera.module.app.App

/** The app's Douyin OpenSDK client key: the manifest meta-data DOUYIN_CLIENT_KEY. */
class DouyinAccessTokenApi {
  val client_key: String = LUtils.getMetaValue(App.getContext(), "DOUYIN_CLIENT_KEY")
}
