/*
 * Builds a title-less Dialog around one inflated layout and exposes its views and show and dismiss
 * calls, each guarded by isShowing so repeated calls do nothing.
 */
package com.talrera.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

/** A plain dialog that shows one layout; used for the loading spinner. */
public class EasyDialog {
    private final Dialog dialog;
    private final View view;

    public EasyDialog(Context context, int layoutId, boolean cancelable, boolean transparent) {
        dialog = new Dialog(context);
        // Must come before setContentView, as window features cannot be requested after content is
        // added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated with no parent, so the layout's own root layout parameters are not applied.
        view = LayoutInflater.from(context).inflate(layoutId, null);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        if (transparent && dialog.getWindow() != null) {
            // Removes the window's default background so only the layout's own shape shows.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public <V extends View> V getView(int id) {
        return view.findViewById(id);
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void showDialog() {
        if (!dialog.isShowing()) dialog.show();
    }

    public void dismissDialog() {
        if (dialog.isShowing()) dialog.dismiss();
    }
}
