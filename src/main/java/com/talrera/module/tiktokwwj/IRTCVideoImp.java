/*
 * Receives ByteRTC video engine events and passes connection-state changes and
 * first-decoded-remote-frame events on to an optional MyIRTCVideoEventListener. Errors are only
 * logged, and only while the activity is still reachable, because the activity is held weakly so
 * this handler does not keep it alive. removeListener stops all further forwarding.
 */
package com.talrera.module.tiktokwwj;

import androidx.fragment.app.FragmentActivity;

import com.talrera.compose.util.LogUtil;
import com.ss.bytertc.engine.data.RemoteStreamKey;
import com.ss.bytertc.engine.data.VideoFrameInfo;
import com.ss.bytertc.engine.handler.IRTCVideoEventHandler;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class IRTCVideoImp extends IRTCVideoEventHandler{

    @NotNull
    private WeakReference<FragmentActivity> activityRef;
    @Nullable
    private MyIRTCVideoEventListener listener;

    public IRTCVideoImp(@Nullable FragmentActivity activity, @Nullable MyIRTCVideoEventListener listener) {
        this.activityRef=new WeakReference<>(activity);
        this.listener = listener;
    }

    @Override
    public void onConnectionStateChanged(int state, int reason) {
        super.onConnectionStateChanged(state, reason);
        // The field is copied to a local so the null check and the call use the same reference
        // even if removeListener runs in between.
        MyIRTCVideoEventListener listener = this.listener;
        if(listener!=null){
            listener.onConnectionStateChanged(state, reason);
        }
    }

    @Override
    public void onError(int error) {
        super.onError(error);
        FragmentActivity activity = activityRef.get();
        // The listener's onError is not called here; the error code is only logged.
        if(activity!=null){
            LogUtil.dx("抖音直播加载onError: "+error);
        }
    }

    @Override
    public void onFirstRemoteVideoFrameDecoded(@Nullable RemoteStreamKey key, @Nullable VideoFrameInfo info) {
        super.onFirstRemoteVideoFrameDecoded(key, info);
        LogUtil.dx("抖音直播：主播端视频第一帧解析成功");
        MyIRTCVideoEventListener listener = this.listener;
        if(listener!=null){
            listener.onFirstRemoteVideoFrameDecoded(key, info);
        }
    }

    public final void removeListener(){
        listener=null;
    }
}
