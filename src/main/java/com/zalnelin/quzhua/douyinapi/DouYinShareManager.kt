package com.zalnelin.quzhua.douyinapi

import android.app.Activity
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory

/** Douyin on this device, asked through its OpenSDK. */
object DouYinShareManager {
  fun isAppInstalled(activity: Activity): Boolean = DouYinOpenApiFactory.create(activity).isAppInstalled()
}
