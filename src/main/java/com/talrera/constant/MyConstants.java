package com.talrera.constant;

import android.content.Context;

import com.talrera.compose.util.LUtils;

/** Values shared across the app. */
public final class MyConstants {
    /** The device id sent with sign-in (the OAID, or APPUtils.getIMEI's fallback). */
    public static String IMEI;
    /** The IPv6 address the ipv6 server saw, when it saw one. */
    public static String IPV6IP;
    /** Suffix of the per-user MMKV flag "business mode" (userId + ISBUSINESS). */
    public static final String ISBUSINESS = "_is_business";
    /** A web page kept for later opening. */
    public static String CACHE_WEB_URL;

    private MyConstants() {
    }

    public static String getMetaValue(Context context, String key) {
        return LUtils.getMetaValue(context, key);
    }
}
