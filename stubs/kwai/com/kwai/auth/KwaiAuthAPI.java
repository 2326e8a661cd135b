// Stand-in for the Kwai OpenSDK sign-in: without a Kwai app a sign-in fails (on the main looper); an installed one answers only when a test plays it.
package com.kwai.auth;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.kwai.auth.common.InternalResponse;
import com.kwai.auth.login.kwailogin.KwaiAuthRequest;
import com.kwai.opensdk.sdk.utils.KwaiPlatformUtil;

public class KwaiAuthAPI {
    public static final int ERROR_APP_NOT_INSTALLED = -1005;
    private static KwaiAuthAPI instance;
    private static ILoginListener pending;
    private final String appId;

    private KwaiAuthAPI(String appId) {
        this.appId = appId;
    }

    /** Reads the app id from the manifest meta-data KWAI_APP_ID. */
    public static synchronized void init(Application application) {
        String id = null;
        try {
            ApplicationInfo info = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get("KWAI_APP_ID");
            if (value != null) id = String.valueOf(value);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        instance = new KwaiAuthAPI(id);
    }

    /** Without init, an instance with no app id. */
    public static synchronized KwaiAuthAPI getInstance() {
        if (instance == null) instance = new KwaiAuthAPI(null);
        return instance;
    }

    public String getAppId() { return appId; }

    /** A request that a Kwai app of its platforms takes stays open until that app answers (answer). */
    public void sendRequest(Activity activity, KwaiAuthRequest request, ILoginListener listener) {
        if (KwaiPlatformUtil.installedPackage(activity, request.platformArray) != null) {
            pending = listener;
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onFailed(request.state, ERROR_APP_NOT_INSTALLED, "Kwai app not installed"));
    }

    /** For a test, playing the Kwai app: answers the open sign-in with this code (null: the user cancelled). */
    public static void answer(String code) {
        ILoginListener listener = pending;
        pending = null;
        if (listener == null) return;
        if (code != null) listener.onSuccess(new InternalResponse(code));
        else listener.onCancel();
    }
}
