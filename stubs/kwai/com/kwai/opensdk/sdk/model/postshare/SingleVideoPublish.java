// Stand-in for the Kwai OpenSDK: a request to open the Kwai app's publish page with one video or picture.
package com.kwai.opensdk.sdk.model.postshare;

import com.kwai.opensdk.sdk.model.base.BaseReq;

public class SingleVideoPublish {
    public static class Req extends BaseReq {
        public PostShareMediaInfo mediaInfo;
    }
}
