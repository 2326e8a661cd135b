// Stand-in for the Douyin OpenSDK: the Douyin app's answer (errorCode 0 is success, -2 cancelled).
package com.bytedance.sdk.open.aweme.common.model;

public class BaseResp {
    public int errorCode;

    public boolean isSuccess() {
        return errorCode == 0;
    }
}
