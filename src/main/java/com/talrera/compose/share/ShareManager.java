package com.talrera.compose.share;

import android.content.Context;
import android.text.TextUtils;

import com.talrera.compose.util.LUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/** WeChat's part: the app's WeChat id (manifest meta-data WX_APP_ID) and the WeChat API made with it. */
public final class ShareManager {
    private final Context context;

    public ShareManager(Context context) {
        this.context = context;
    }

    private String wxAppId() {
        return LUtils.getMetaValue(context, "WX_APP_ID");
    }

    /** Whether the app has a WeChat id, without which nothing can be sent to WeChat. */
    public boolean checkWxConfig() {
        return !TextUtils.isEmpty(wxAppId());
    }

    public IWXAPI wxApi() {
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId(), true);
        api.registerApp(wxAppId());
        return api;
    }
}
