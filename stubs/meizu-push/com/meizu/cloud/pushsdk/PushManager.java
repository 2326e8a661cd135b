// Stand-in for Meizu push: no Flyme push server is reachable here, so a registration yields no push id unless a test plays the server.
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.Intent;

public class PushManager {
    /** For a test, playing the push server: the push id it issues to this device (null: none is issued). */
    public static volatile String issuedPushId;

    /** The push id goes to the app's MzPushMessageReceiver, as Flyme delivers it. */
    public static void register(Context context, String appId, String appKey) {
        if (issuedPushId == null) return;
        context.sendBroadcast(new Intent(MzPushMessageReceiver.REGISTER_FEEDBACK).setPackage(context.getPackageName())
                .putExtra("push_id", issuedPushId));
    }
}
