// Stand-in for the Kwai OpenSDK: a request to the Kwai app.
package com.kwai.opensdk.sdk.model.base;

public abstract class BaseReq {
    public String sessionId;
    public String transaction;
    public String[] platformArray;
}
