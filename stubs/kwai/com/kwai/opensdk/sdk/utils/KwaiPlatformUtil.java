// Stand-in for the Kwai OpenSDK: which installed Kwai app a request's platforms name.
package com.kwai.opensdk.sdk.utils;

import android.content.Context;

import com.kwai.opensdk.sdk.model.base.BaseReq;

public class KwaiPlatformUtil {
    /** The package of the first installed platform ("kwai_app", "nebula_app"), or null. */
    public static String getPackageNameByReq(Context context, BaseReq req) {
        return installedPackage(context, req.platformArray);
    }

    public static String installedPackage(Context context, String[] platforms) {
        if (platforms == null) return null;
        for (String p : platforms) {
            String pkg = "kwai_app".equals(p) ? "com.smile.gifmaker" : "nebula_app".equals(p) ? "com.kuaishou.nebula" : null;
            if (pkg != null && AppPackageUtil.isAppPackageInstalled(context, pkg)) return pkg;
        }
        return null;
    }
}
