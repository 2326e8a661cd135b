// Stand-in for vivo push: this device has no vivo push service, so push is unsupported and no id is issued.
package com.vivo.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vivo.push.listener.IPushQueryActionListener;
import com.vivo.push.util.VivoPushException;

/** Answers arrive on the main looper. */
public class PushClient {
    public static final int NOT_SUPPORTED = 101;
    private static PushClient instance;
    private final Handler main = new Handler(Looper.getMainLooper());

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) instance = new PushClient();
        return instance;
    }

    public boolean isSupport() {
        return false;
    }

    public void initialize(PushConfig config) throws VivoPushException {
        if (config == null || !config.agreePrivacyStatement) throw new VivoPushException("privacy statement not agreed");
    }

    public void turnOnPush(IPushActionListener listener) {
        main.post(() -> listener.onStateChanged(NOT_SUPPORTED));
    }

    public void getRegId(IPushQueryActionListener listener) {
        main.post(() -> listener.onFail(NOT_SUPPORTED));
    }
}
