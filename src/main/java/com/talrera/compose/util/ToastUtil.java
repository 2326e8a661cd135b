package com.talrera.compose.util;

import com.hjq.toast.ToastUtils;
import com.talrera.compose.R;

/** Toasts in the app's toast layout (R.layout.dialog_toast_view). */
public final class ToastUtil {
    private ToastUtil() {
    }

    public static void show(CharSequence msg) {
        ToastUtils.setView(R.layout.dialog_toast_view);
        ToastUtils.show(msg);
    }
}
