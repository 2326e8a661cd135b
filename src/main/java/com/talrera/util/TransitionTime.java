package com.talrera.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Time texts (the device's zone). */
public final class TransitionTime {
    private TransitionTime() {
    }

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /** The day, "yyyy-MM-dd", e.g. for once-a-day keys. */
    public static String formartTime(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    /** "HH:mm:ss.SSS", for logs. */
    public static String formartMillSecondTime(long millis) {
        return format("HH:mm:ss.SSS", millis);
    }

    /** A pre-sale date from seconds: "M月d日", with withTime also " HH:mm". */
    public static String formartPreSaleTime(long seconds, boolean withTime) {
        return format(withTime ? "M月d日 HH:mm" : "M月d日", seconds * 1000);
    }

    /** When a previewed live show starts, from seconds: "M月d日 HH:mm开播". */
    public static String formartLivePreview(long seconds) {
        return format("M月d日 HH:mm", seconds * 1000) + "开播";
    }
}
