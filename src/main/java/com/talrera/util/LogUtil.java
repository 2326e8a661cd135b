package com.talrera.util;

/** The app's log calls; they go to the compose module's LogUtil (dx also reaches the crash log). */
public final class LogUtil {
    private LogUtil() {
    }

    public static void d(String msg) {
        com.talrera.compose.util.LogUtil.d(msg);
    }

    public static void i(String msg) {
        com.talrera.compose.util.LogUtil.i(msg);
    }

    /** record: also keep the line in the log (as dx does). */
    public static void i(String msg, boolean record) {
        if (record) dx(msg);
        else i(msg);
    }

    public static void dx(Object msg) {
        com.talrera.compose.util.LogUtil.dx(String.valueOf(msg));
    }
}
