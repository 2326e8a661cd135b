/*
 * Turns the light-status-bar flag on or off on the window's decor view and leaves its other system
 * UI flags as they are.
 */
package com.talrera.util;

import android.os.Build;
import android.view.View;
import android.view.Window;

public final class StatusBarUtil {
    private StatusBarUtil() {
    }

    /** dark: dark status bar text on a light background. */
    public static void setStatusBarTextColor(Window window, boolean dark) {
        // The flag exists only from API 23, so older devices keep their bar as it is.
        if (Build.VERSION.SDK_INT < 23) return;
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
