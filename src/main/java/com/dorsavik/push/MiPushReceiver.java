package com.dorsavik.push;

import android.content.Context;

import com.tencent.mmkv.MMKV;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

/** MiPush hands its registration here: the id is kept as the push type and token, as the other vendors' are. */
public class MiPushReceiver extends PushMessageReceiver {
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        if (message.getResultCode() != 0 || message.getCommandArguments().isEmpty()) return;
        MMKV.defaultMMKV().encode("other_type", "xiaomi");
        MMKV.defaultMMKV().encode("other_token", message.getCommandArguments().get(0));
    }
}
