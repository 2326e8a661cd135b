// Stand-in for Meizu push: no Flyme push service or server is reachable here, so a registration yields no token.
package com.meizu.cloud.pushsdk;

import android.content.Context;

public class PushManager {
    /** A token would come later to a Meizu push receiver; none is ever issued here. */
    public static void register(Context context, String appId, String appKey) {
    }
}
