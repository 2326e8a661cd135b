package com.talrera.compose.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.Window;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;

/** Small helpers of the compose module: manifest meta-data, network state, window flags, images. */
public final class LUtils {
    private LUtils() {
    }

    /** What to do next, e.g. when a link in rich text is tapped. */
    public interface DoNextListener {
        void doNext(String url);
    }

    /** A manifest meta-data value as text, or "" when it is absent. */
    public static String getMetaValue(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        return isNetAvailable(context, true);
    }

    /** With connected false, a network that is still connecting counts as available too. */
    public static boolean isNetAvailable(Context context, boolean connected) {
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && (connected ? info.isConnected() : info.isConnectedOrConnecting());
    }

    public static void hideNavigationBar(Window window) {
        window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /** Loads an image for an Html image getter: the bitmap only, handed to the target. */
    public static void loadOnlyForHtmlSupport(Context context, String url, CustomTarget<Bitmap> target) {
        Glide.with(context).asBitmap().load(url).into(target);
    }
}
