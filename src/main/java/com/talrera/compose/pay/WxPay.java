package com.talrera.compose.pay;

import android.app.Activity;

import com.talrera.compose.bean.PayReq;
import com.talrera.compose.bean.PayReqV2;
import com.talrera.compose.main.ComposeManager;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * WeChat pay: payType 1 in the WeChat app, 3 in the platform's WeChat mini program. Without WeChat it fails at once;
 * otherwise the order is checked when asked (checkChinaPay, e.g. the mini program's "wxOrder").
 */
public class WxPay extends PayChannel {
    public WxPay(Activity activity, PayReqV2 req, PayAdapter adapter) {
        super(activity, req, adapter);
    }

    @Override
    public void pay(PayReq order) {
        this.order = order;
        IWXAPI api = ComposeManager.getShareManager().getWxApi();
        if (!ComposeManager.getShareManager().checkWxConfig()) {
            finish(false, "请先安装微信", null);
            return;
        }
        boolean sent;
        if (req.payType == 3) {
            WXLaunchMiniProgram.Req mini = new WXLaunchMiniProgram.Req();
            mini.userName = order.miniId;
            mini.path = order.miniPath;
            sent = api.sendReq(mini);
        } else {
            com.tencent.mm.opensdk.modelpay.PayReq wx = new com.tencent.mm.opensdk.modelpay.PayReq();
            wx.appId = order.appId;
            wx.partnerId = order.partnerId;
            wx.prepayId = order.prepayId;
            wx.packageValue = order.packageValue;
            wx.nonceStr = order.nonceStr;
            wx.timeStamp = order.timeStamp;
            wx.sign = order.sign;
            sent = api.sendReq(wx);
        }
        if (!sent) finish(false, "微信支付调起失败", null);
    }
}
