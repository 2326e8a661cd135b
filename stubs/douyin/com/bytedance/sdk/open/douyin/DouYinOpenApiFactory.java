// Stand-in for the Douyin OpenSDK: keeps the config and makes the API (DouYinOpenApi); no Douyin server is reached here.
package com.bytedance.sdk.open.douyin;

import android.app.Activity;
import android.text.TextUtils;

import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

public class DouYinOpenApiFactory {
    private static DouYinOpenConfig config;

    /** False, and nothing kept, without a client key. */
    public static boolean init(DouYinOpenConfig openConfig) {
        if (openConfig == null || TextUtils.isEmpty(openConfig.clientKey)) return false;
        config = openConfig;
        return true;
    }

    public static DouYinOpenApi create(Activity activity) {
        return new DouYinOpenApi(activity);
    }
}
