package com.dorsavik.push;

import android.content.Context;
import android.text.TextUtils;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.tencent.mmkv.MMKV;

/** Flyme push hands its registration here: the push id is kept as the push type and token, as the other vendors' are. */
public class MzPushReceiver extends MzPushMessageReceiver {
    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        if (TextUtils.isEmpty(registerStatus.getPushId())) return;
        MMKV.defaultMMKV().encode("other_type", "meizu");
        MMKV.defaultMMKV().encode("other_token", registerStatus.getPushId());
    }
}
