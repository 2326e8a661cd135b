// Stand-in for the Huawei ID sign-in (HMS Account Kit): by default this device has no Huawei ID service, so a sign-in
// fails; a run gives the device a signed-in Huawei account with the setting hms.account (JSON: accessToken, unionId,
// nick, avatar, city), and a sign-in then hands over that account.
package com.huawei.hms.support.account;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.common.ApiException;

import org.json.JSONException;
import org.json.JSONObject;

public final class AccountAuthManager {
    /** The outcome of a sign-in, heard on the main thread. */
    public interface SignInListener {
        void onSuccess(AuthAccount account);

        void onFailure(ApiException e);
    }

    private AccountAuthManager() {
    }

    public static void signIn(Activity activity, SignInListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        String given = System.getProperty("hms.account");
        if (given == null || given.isEmpty()) {
            main.post(() -> listener.onFailure(new ApiException("no Huawei ID service on this device")));
            return;
        }
        try {
            AuthAccount account = new AuthAccount(new JSONObject(given));
            main.post(() -> listener.onSuccess(account));
        } catch (JSONException e) {
            main.post(() -> listener.onFailure(new ApiException("hms.account: " + e.getMessage())));
        }
    }
}
