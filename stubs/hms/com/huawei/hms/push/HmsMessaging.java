// Stand-in for Huawei HMS messaging: no push server is reachable here, so a topic subscription goes nowhere.
package com.huawei.hms.push;

import android.content.Context;

public class HmsMessaging {
    private HmsMessaging() {
    }

    public static HmsMessaging getInstance(Context context) {
        return new HmsMessaging();
    }

    public void subscribe(String topic) {
    }
}
