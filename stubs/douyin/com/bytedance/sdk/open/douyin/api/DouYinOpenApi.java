// Stand-in for the Douyin OpenSDK's API: a sign-in goes to the Douyin app (com.ss.android.ugc.aweme) when it is installed, and that app answers only when a test plays it.
package com.bytedance.sdk.open.douyin.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;

public class DouYinOpenApi {
    public static final String DOUYIN_PACKAGE = "com.ss.android.ugc.aweme";
    /** The sign-in request the Douyin app has open. */
    private static Authorization.Request pending;
    private final Context context;

    public DouYinOpenApi(Context context) {
        this.context = context;
    }

    public boolean isAppInstalled() {
        try {
            context.getPackageManager().getPackageInfo(DOUYIN_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Hands the request to the Douyin app; false without one. */
    public boolean authorize(Authorization.Request request) {
        if (!isAppInstalled()) return false;
        pending = request;
        return true;
    }

    /**
     * For a test, playing the Douyin app: answers the open sign-in with this code (null: the user cancelled) by
     * starting the app's douyinapi.DouYinEntryActivity, as Douyin does.
     */
    public static void answerAuthorize(Context context, String authCode) {
        Authorization.Request request = pending;
        pending = null;
        if (request == null) return;
        context.startActivity(new Intent().setClassName(context, context.getPackageName() + ".douyinapi.DouYinEntryActivity")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("error_code", authCode != null ? 0 : -2)
                .putExtra("auth_code", authCode).putExtra("state", request.state));
    }

    /** Reads the Douyin app's answer from the intent into the handler; false when it holds none. */
    public boolean handleIntent(Intent intent, IApiEventHandler handler) {
        if (intent == null || !intent.hasExtra("error_code")) return false;
        Authorization.Response response = new Authorization.Response();
        response.errorCode = intent.getIntExtra("error_code", -1);
        response.authCode = intent.getStringExtra("auth_code");
        response.state = intent.getStringExtra("state");
        handler.onResp(response);
        return true;
    }
}
