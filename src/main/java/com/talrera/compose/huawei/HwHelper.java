package com.talrera.compose.huawei;

import android.content.Context;

import com.talrera.compose.util.LogUtil;

/** Stand-in for the Huawei in-app purchase helper: no HMS IAP here, so the store holds no unfinished order to deliver. */
public final class HwHelper {
    private HwHelper() {
    }

    /** Looks for paid orders not yet delivered (on reconnect); showTips would show the check's progress. */
    public static void checkOrder(Context context, boolean showTips) {
        LogUtil.dx("HwHelper checkOrder: no unfinished order");
    }
}
