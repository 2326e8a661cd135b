// Stand-in for vivo push: push is supported where the vivo push service (com.vivo.pushservice) is installed; no id is issued unless a test plays the server.
package com.vivo.push;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.vivo.push.listener.IPushQueryActionListener;
import com.vivo.push.util.VivoPushException;

/** Answers arrive on the main looper. */
public class PushClient {
    public static final int NOT_SUPPORTED = 101;
    /** For a test, playing the push server: the id it issues to this device (null: none is issued). */
    public static volatile String issuedRegId;
    private static PushClient instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;

    private PushClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) instance = new PushClient(context);
        return instance;
    }

    public boolean isSupport() {
        try {
            context.getPackageManager().getPackageInfo("com.vivo.pushservice", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void initialize(PushConfig config) throws VivoPushException {
        if (config == null || !config.agreePrivacyStatement) throw new VivoPushException("privacy statement not agreed");
    }

    public void turnOnPush(IPushActionListener listener) {
        boolean on = isSupport();
        main.post(() -> listener.onStateChanged(on ? 0 : NOT_SUPPORTED));
    }

    public void getRegId(IPushQueryActionListener listener) {
        String id = isSupport() ? issuedRegId : null;
        main.post(() -> {
            if (id != null) listener.onSuccess(id);
            else listener.onFail(NOT_SUPPORTED);
        });
    }
}
