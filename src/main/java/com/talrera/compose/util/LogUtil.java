package com.talrera.compose.util;

import android.util.Log;

import com.talrera.compose.bean.LogInfo;

import de.greenrobot.event.EventBus;

/**
 * Logcat output. dx also posts the line as a LogInfo on the EventBus, synchronously, so the crash
 * collector and the activities' log writers get it before dx returns.
 */
public final class LogUtil {
    private static final String TAG = "quzhua";

    private LogUtil() {
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void dx(String msg) {
        String message = String.valueOf(msg);
        Log.d(TAG, message);
        EventBus.getDefault().post(new LogInfo(message));
    }
}
