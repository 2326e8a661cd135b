// Stand-in for the ByteDance RTC SDK: engine events, called on the main looper; every method is optional.
package com.ss.bytertc.engine.handler;

import com.ss.bytertc.engine.data.RemoteStreamKey;
import com.ss.bytertc.engine.data.VideoFrameInfo;

public abstract class IRTCVideoEventHandler {
    public void onConnectionStateChanged(int state, int reason) {}

    public void onError(int err) {}

    public void onFirstRemoteVideoFrameDecoded(RemoteStreamKey remoteStreamKey, VideoFrameInfo frameInfo) {}
}
