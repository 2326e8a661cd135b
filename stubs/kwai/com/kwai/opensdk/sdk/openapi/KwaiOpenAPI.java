// Stand-in for the Kwai OpenSDK share API: no Kwai app answers here, so every request fails (on the main looper).
package com.kwai.opensdk.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.kwai.opensdk.sdk.model.base.BaseReq;
import com.kwai.opensdk.sdk.model.base.BaseResp;
import com.kwai.opensdk.sdk.model.base.OpenSdkConfig;
import com.kwai.opensdk.sdk.utils.KwaiPlatformUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class KwaiOpenAPI {
    public static final int ERROR_APP_NOT_INSTALLED = -1005;
    private final String sessionId = UUID.randomUUID().toString();
    private final List<IKwaiAPIEventListener> listeners = new ArrayList<>();
    private OpenSdkConfig config;

    public KwaiOpenAPI(Context context) {
    }

    public void setOpenSdkConfig(OpenSdkConfig config) {
        this.config = config;
    }

    public void addKwaiAPIEventListerer(IKwaiAPIEventListener listener) {
        listeners.add(listener);
    }

    public String getOpenAPISessionId() { return sessionId; }

    /** True when a Kwai app that the request names is installed to take a content URI. */
    public boolean isAppSupportUri(Context context, BaseReq req) {
        return KwaiPlatformUtil.getPackageNameByReq(context, req) != null;
    }

    /** Answers false, and reports the failure to the listeners. */
    public boolean sendReq(BaseReq req, Activity activity) {
        boolean installed = KwaiPlatformUtil.getPackageNameByReq(activity, req) != null;
        BaseResp resp = new BaseResp(ERROR_APP_NOT_INSTALLED, installed ? "Kwai app did not answer" : "Kwai app not installed");
        new Handler(Looper.getMainLooper()).post(() -> {
            for (IKwaiAPIEventListener l : new ArrayList<>(listeners)) l.onRespResult(resp);
        });
        return false;
    }
}
