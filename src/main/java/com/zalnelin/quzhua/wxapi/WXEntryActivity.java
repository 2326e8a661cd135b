/*
 * Turns WeChat's callback intent into an app event: the intent goes through the WeChat SDK, which
 * calls back onResp.
 */
package com.zalnelin.quzhua.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talrera.compose.bean.ThirdPartyRespond;
import com.talrera.compose.bean.ThirdPartyUser;
import com.talrera.compose.util.LUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

/**
 * WeChat starts this activity (by its name) with its answer. A sign-in's answer goes to the sign-in screen as a
 * ThirdPartyRespond of platform "wx" whose access token is WeChat's code.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // An instance that is already running gets WeChat's later answers here instead of in
        // onCreate.
        super.onNewIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        // The app id comes from the manifest meta-data WX_APP_ID, and true asks the SDK to check
        // WeChat's signature. The activity finishes at once because it has no screen of its own.
        WXAPIFactory.createWXAPI(this, LUtils.getMetaValue(this, "WX_APP_ID"), true).handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (!(resp instanceof SendAuth.Resp)) return;
        ThirdPartyRespond respond = new ThirdPartyRespond();
        respond.platform = "wx";
        // ERR_OK gives 1 and every other code, such as a cancel or a denial, gives 0. The code
        // field is copied in either case.
        respond.code = resp.errCode == BaseResp.ErrCode.ERR_OK ? 1 : 0;
        respond.user = new ThirdPartyUser();
        respond.user.accessToken = ((SendAuth.Resp) resp).code;
        EventBus.getDefault().post(respond);
    }
}
