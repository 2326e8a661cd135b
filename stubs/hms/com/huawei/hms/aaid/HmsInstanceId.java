// Stand-in for Huawei HMS push tokens: no push server is reachable here, so a token request fails unless a test plays the server.
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

public class HmsInstanceId {
    /** For a test, playing the push server: the token it issues to this device (null: none is issued). */
    public static volatile String issuedToken;

    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    public String getToken(String appId, String scope) throws ApiException {
        if (issuedToken == null) throw new ApiException("push server not reachable");
        return issuedToken;
    }
}
