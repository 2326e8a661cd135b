// Stand-in for the Douyin OpenSDK: keeps the config; no Douyin app or server is reached here.
package com.bytedance.sdk.open.douyin;

import android.text.TextUtils;

public class DouYinOpenApiFactory {
    private static DouYinOpenConfig config;

    /** False, and nothing kept, without a client key. */
    public static boolean init(DouYinOpenConfig openConfig) {
        if (openConfig == null || TextUtils.isEmpty(openConfig.clientKey)) return false;
        config = openConfig;
        return true;
    }
}
