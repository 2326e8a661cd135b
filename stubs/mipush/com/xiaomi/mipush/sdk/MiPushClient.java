// Stand-in for Xiaomi MiPush: no MiPush service or server is reachable here, so a registration yields no token.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    /** A token would come later to a MiPush receiver; none is ever issued here. */
    public static void registerPush(Context context, String appId, String appKey) {
    }
}
