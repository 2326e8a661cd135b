// Stand-in for the Tencent QQ open SDK: QQ is never installed here, so a QQ result is a cancel or a failure.
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;

    public final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** Asks QQ's share screen for a share to a chat; its answer comes back as the activity result REQUEST_QQ_SHARE. */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        ask(activity, params, REQUEST_QQ_SHARE, listener);
    }

    /** The same for QZone, answered as REQUEST_QZONE_SHARE. */
    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        ask(activity, params, REQUEST_QZONE_SHARE, listener);
    }

    private static void ask(Activity activity, Bundle params, int requestCode, IUiListener listener) {
        try {
            activity.startActivityForResult(new Intent("com.tencent.mobileqq.share").setPackage("com.tencent.mobileqq")
                    .putExtras(params), requestCode);
        } catch (ActivityNotFoundException e) {
            listener.onError(new UiError(-6, "QQ is not installed", null));
        }
    }

    /**
     * Hands a QQ request's activity result to the listener: a cancelled result is a cancel, any other one an error,
     * since no QQ app answered it. Returns false for any other request code.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN && requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE) return false;
        if (listener == null) return true;
        if (resultCode == Activity.RESULT_CANCELED) listener.onCancel();
        else listener.onError(new UiError(-1, "QQ is not installed", null));
        return true;
    }
}
