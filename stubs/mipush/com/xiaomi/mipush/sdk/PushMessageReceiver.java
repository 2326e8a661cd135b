// Stand-in for Xiaomi MiPush: the app's receiver of MiPush results (here only the registration's).
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Collections;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String regId = intent.getStringExtra("reg_id");
        if (regId != null) onReceiveRegisterResult(context, new MiPushCommandMessage(0, Collections.singletonList(regId)));
    }

    public abstract void onReceiveRegisterResult(Context context, MiPushCommandMessage message);
}
