// Stand-in for Meizu push: the app's receiver of Flyme push results (here only the registration's).
package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;

public abstract class MzPushMessageReceiver extends BroadcastReceiver {
    public static final String REGISTER_FEEDBACK = "com.meizu.flyme.push.intent.REGISTER.FEEDBACK";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (REGISTER_FEEDBACK.equals(intent.getAction())) onRegisterStatus(context, new RegisterStatus(intent.getStringExtra("push_id")));
    }

    public abstract void onRegisterStatus(Context context, RegisterStatus registerStatus);
}
