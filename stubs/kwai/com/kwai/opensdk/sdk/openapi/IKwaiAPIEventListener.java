// Stand-in for the Kwai OpenSDK: receives the answers to KwaiOpenAPI requests.
package com.kwai.opensdk.sdk.openapi;

import com.kwai.opensdk.sdk.model.base.BaseResp;

public interface IKwaiAPIEventListener {
    void onRespResult(BaseResp resp);
}
