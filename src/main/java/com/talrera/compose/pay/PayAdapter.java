package com.talrera.compose.pay;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrera.compose.bean.PayReq;
import com.talrera.compose.bean.QueryOrderResp;
import com.talrera.compose.util.ToastUtil;

/** How a payment went: the order was created (or refused, with its site code), then paid or not. Both tell the user. */
public class PayAdapter {
    public void onCreateOrder(@NonNull PayReq payReq, @Nullable String userMsg, boolean success) {
        if (!success) ToastUtil.show(userMsg);
    }

    public void onPayDone(boolean success, @Nullable String userMsg, @Nullable QueryOrderResp orderResp) {
        ToastUtil.show(success ? "支付成功" : TextUtils.isEmpty(userMsg) ? "支付未完成" : userMsg);
    }
}
