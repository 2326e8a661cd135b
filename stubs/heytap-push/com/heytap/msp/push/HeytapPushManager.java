// Stand-in for OPPO HeyTap push: this device has no HeyTap push service, so push is unsupported and no id is issued.
package com.heytap.msp.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.heytap.msp.push.callback.ICallBackResultService;

public class HeytapPushManager {
    public static final int NOT_SUPPORTED = -2;

    public static void init(Context context, boolean debug) {
    }

    public static boolean isSupportPush(Context context) {
        return false;
    }

    /** Reports the failed registration to the callback on the main looper. */
    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        if (callback == null) return;
        String pkg = context.getPackageName();
        new Handler(Looper.getMainLooper()).post(() -> callback.onRegister(NOT_SUPPORTED, null, pkg, null));
    }

    /** No push service to ask for: nothing is shown. */
    public static void requestNotificationPermission() {
    }

    public static String getRegisterID() {
        return null;
    }
}
