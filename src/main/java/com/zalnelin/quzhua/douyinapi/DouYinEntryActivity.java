package com.zalnelin.quzhua.douyinapi;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.talrera.compose.bean.ThirdPartyRespond;
import com.talrera.compose.bean.ThirdPartyUser;

import de.greenrobot.event.EventBus;

/**
 * Douyin starts this activity (by its name) with its answer. A sign-in's answer goes to the sign-in screen as a
 * ThirdPartyRespond of platform "dy" whose access token is Douyin's authorisation code.
 */
public class DouYinEntryActivity extends Activity implements IApiEventHandler {
    /** Asks the Douyin app to sign the user in; its answer comes back to this activity. */
    public static void loginIntoDouyin(Activity activity) {
        Authorization.Request request = new Authorization.Request();
        request.scope = "user_info";
        request.state = "login";
        DouYinOpenApiFactory.create(activity).authorize(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DouYinOpenApiFactory.create(this).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (!(resp instanceof Authorization.Response)) return;
        ThirdPartyRespond respond = new ThirdPartyRespond();
        respond.platform = "dy";
        respond.code = resp.isSuccess() ? 1 : 0;
        respond.user = new ThirdPartyUser();
        respond.user.accessToken = ((Authorization.Response) resp).authCode;
        EventBus.getDefault().post(respond);
    }
}
