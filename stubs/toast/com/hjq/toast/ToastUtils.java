// Stand-in for the ToastUtils library (com.hjq.toast): shows real android.widget.Toast toasts, in a custom layout when one is set.
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

public final class ToastUtils {
    private static Application application;
    private static int layoutId;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    public static void init(Application app) {
        application = app;
    }

    /** The layout of every toast; its first TextView shows the text. */
    public static void setView(int id) {
        layoutId = id;
    }

    public static void show(CharSequence text) {
        if (application == null || TextUtils.isEmpty(text)) return;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(() -> show(text));
            return;
        }
        Toast toast = Toast.makeText(application, text, Toast.LENGTH_SHORT);
        if (layoutId != 0) {
            View view = LayoutInflater.from(application).inflate(layoutId, null);
            TextView textView = firstTextView(view);
            if (textView != null) {
                textView.setText(text);
                toast.setView(view);
            }
        }
        toast.show();
    }

    private static TextView firstTextView(View view) {
        if (view instanceof TextView) return (TextView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = firstTextView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
