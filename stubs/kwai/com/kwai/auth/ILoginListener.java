// Stand-in for the Kwai OpenSDK: the result listener of a Kwai sign-in.
package com.kwai.auth;

import com.kwai.auth.common.InternalResponse;

public interface ILoginListener {
    void onSuccess(InternalResponse response);

    void onCancel();

    void onFailed(String state, int errorCode, String errorMsg);
}
