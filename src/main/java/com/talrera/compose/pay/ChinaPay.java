package com.talrera.compose.pay;

import android.app.Activity;

import com.talrera.compose.bean.PayReqV2;

/** UnionPay (payType 22): paid on its cashier page like the H5 channel; the mini program asks for a check ("yunOrder"). */
public class ChinaPay extends PayChannel {
    public ChinaPay(Activity activity, PayReqV2 req, PayAdapter adapter) {
        super(activity, req, adapter);
    }
}
