/*
 * Callbacks that receive RTC video events; IRTCVideoImp calls the connection-state and first-frame
 * methods.
 */
package com.talrera.module.tiktokwwj;

import com.ss.bytertc.engine.data.RemoteStreamKey;
import com.ss.bytertc.engine.data.VideoFrameInfo;

import org.jetbrains.annotations.Nullable;

public interface MyIRTCVideoEventListener {

    void onConnectionStateChanged(int state, int reason);

    /**
     * The error code arrives as a plain int from the engine.
     */
    void onError(int error);

    void onFirstRemoteVideoFrameDecoded(@Nullable RemoteStreamKey remoteStreamKey, @Nullable VideoFrameInfo videoFrameInfo);
}
