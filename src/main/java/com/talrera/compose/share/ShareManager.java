package com.talrera.compose.share;

import android.content.Context;
import android.text.TextUtils;

import com.talrera.compose.util.LUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/** WeChat for shares and payments, under the app id of the manifest meta-data "WX_APP_ID". */
public class ShareManager {
    private final Context context;
    private final String wxAppId;
    private IWXAPI api;

    public ShareManager(Context context) {
        this.context = context;
        wxAppId = LUtils.getMetaValue(context, "WX_APP_ID");
    }

    public IWXAPI getWxApi() {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, wxAppId, true);
            if (!TextUtils.isEmpty(wxAppId)) api.registerApp(wxAppId);
        }
        return api;
    }

    /** True when an app id is set and WeChat is installed. */
    public boolean checkWxConfig() {
        return !TextUtils.isEmpty(wxAppId) && getWxApi().isWXAppInstalled();
    }
}
