// Stand-in for Xiaomi MiPush: no MiPush server is reachable here, so a registration yields no token unless a test plays the server.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

public class MiPushClient {
    /** For a test, playing the push server: the id it issues to this device (null: none is issued). */
    public static volatile String issuedRegId;

    /** The id goes to the app's PushMessageReceiver, as MiPush delivers it. */
    public static void registerPush(Context context, String appId, String appKey) {
        if (issuedRegId == null) return;
        context.sendBroadcast(new Intent(PushMessageReceiver.RECEIVE_MESSAGE).setPackage(context.getPackageName())
                .putExtra("reg_id", issuedRegId));
    }
}
