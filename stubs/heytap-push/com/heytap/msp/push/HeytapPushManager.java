// Stand-in for OPPO HeyTap push: push is supported where the HeyTap push service (com.heytap.mcs) is installed; no id is issued unless a test plays the server.
package com.heytap.msp.push;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.heytap.msp.push.callback.ICallBackResultService;

public class HeytapPushManager {
    public static final int NOT_SUPPORTED = -2;
    /** For a test, playing the push server: the id it issues to this device (null: none is issued). */
    public static volatile String issuedRegisterId;
    private static volatile String registerId;

    public static void init(Context context, boolean debug) {
    }

    public static boolean isSupportPush(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.heytap.mcs", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Reports the registration to the callback on the main looper. */
    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        String id = isSupportPush(context) ? issuedRegisterId : null;
        String pkg = context.getPackageName();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (id != null) registerId = id;
            if (callback != null) callback.onRegister(id != null ? 0 : NOT_SUPPORTED, id, pkg, null);
        });
    }

    /** No permission screen here: nothing is shown. */
    public static void requestNotificationPermission() {
    }

    /** The id of the last successful registration, or null. */
    public static String getRegisterID() {
        return registerId;
    }
}
