package com.talrera.compose.util;

import android.app.Activity;

/** The next step of a payment that leaves the app (WeChat mini program, Alipay HF page). */
public interface HelperAdapter {
    void onClickCenterButton();

    void onAlipayHFMiddle(Activity activity);
}
