/*
 * Shows a notification-permission dialog at most once per calendar day, and only while the app's
 * notifications are turned off. checkNoticeSwitch compares today's "yyMMdd" string with the last
 * one stored in MMKV, saves today's value, and then opens the dialog. A tap in the dialog starts
 * an XXPermissions request; if it is denied, the system permission screen opens instead.
 */
package com.talrera.module.notice;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.ExposedDialogFragment;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.zalnelin.quzhua.R;
import com.talrera.module.common.MessageDialog;
import com.tencent.mmkv.MMKV;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NoticeDialog {

    public static final short MsgCenter = 0, Order = 10, Version = 100;

    public void checkNoticeSwitch(Context context, short type) {
        if (context == null) return;
        boolean isCanNotify = NotificationManagerCompat.from(context).areNotificationsEnabled();
        if (isCanNotify) return;
        MMKV kv = MMKV.defaultMMKV();

        DateFormat sdf = new SimpleDateFormat("yyMMdd", Locale.getDefault());
        // The default "00" is two characters and can never equal a six-character "yyMMdd" value,
        // so the first call on a device goes ahead.
        String lastShownDate = kv.decodeString("nt_ck_dt", "00");
        String curDate = sdf.format(new Date());
        if (curDate.equals(lastShownDate)) {
            return; // already shown today
        }
        // Today's date is stored before the dialog is shown, so any later call on the same day
        // returns at the equals check.
        kv.encode("nt_ck_dt", curDate);

        showPermissionDialog(context);
    }

    private void showPermissionDialog(Context context) {
        ExposedDialogFragment dialog = MessageDialog.newInstance()
                .setLayoutRes(R.layout.ea)
                .setOnClickListener(v -> requestNotificationPermission(context, v));
        // The dialog needs a support FragmentManager, so it appears only when the context is an
        // AppCompatActivity; other contexts get no dialog, but the date is already recorded.
        if (context instanceof AppCompatActivity) {
            AppCompatActivity activity = (AppCompatActivity) context;
            // showAllowingLoss lets the dialog be added even after the activity has saved its
            // state.
            dialog.showAllowingLoss(activity.getSupportFragmentManager(), null);
        }
    }

    private void requestNotificationPermission(Context context, View view) {
        XXPermissions.with(context)
                .permission("android.permission.NOTIFICATION_SERVICE")
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {

                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        XXPermissions.startPermissionActivity(context, permissions);
                    }
                });
    }
}
