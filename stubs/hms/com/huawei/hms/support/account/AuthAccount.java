// Stand-in for HMS Account Kit: the signed-in Huawei account that a sign-in hands over.
package com.huawei.hms.support.account;

import org.json.JSONObject;

public class AuthAccount {
    private final JSONObject values;

    AuthAccount(JSONObject values) {
        this.values = values;
    }

    public String getAccessToken() {
        return values.optString("accessToken");
    }

    public String getUnionId() {
        return values.optString("unionId");
    }

    public String getDisplayName() {
        return values.optString("nick");
    }

    public String getAvatarUriString() {
        return values.optString("avatar");
    }

    public String getCity() {
        return values.optString("city");
    }
}
