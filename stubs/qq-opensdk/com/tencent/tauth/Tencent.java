// Stand-in for the Tencent QQ open SDK: QQ is never installed here, so a QQ result is a cancel or a failure.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;

public class Tencent {
    public static final int REQUEST_LOGIN = 10103;
    public static final int REQUEST_QQ_SHARE = 10104;

    /**
     * Hands a QQ request's activity result to the listener: a cancelled result is a cancel, any other one an error,
     * since no QQ app answered it. Returns false for any other request code.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN && requestCode != REQUEST_QQ_SHARE) return false;
        if (listener == null) return true;
        if (resultCode == Activity.RESULT_CANCELED) listener.onCancel();
        else listener.onError(new UiError(-1, "QQ is not installed", null));
        return true;
    }
}
