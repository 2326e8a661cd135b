// Stand-in for Tencent LiteAV's live player: no media; a started stream shows as a solid-colour View.
package com.tencent.live2.impl;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.live2.V2TXLivePlayer;
import com.tencent.live2.V2TXLivePlayerObserver;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * startLivePlay with a URL reports loading, then playing (first play), on the main looper, and puts a View tagged
 * "live video" into the render view; stopPlay removes it and drops events still pending. An empty URL is refused (-2).
 */
public class V2TXLivePlayerImpl implements V2TXLivePlayer {
    public static final int FRAME_COLOR = 0xFF1565C0;
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private V2TXLivePlayerObserver observer;
    private TXCloudVideoView renderView;
    private View frame;
    private boolean playing;
    private int session;

    public V2TXLivePlayerImpl(Context context) {
        this.context = context;
    }

    @Override
    public int setObserver(V2TXLivePlayerObserver observer) {
        this.observer = observer;
        return 0;
    }

    @Override
    public int setProperty(String key, Object value) {
        return 0;
    }

    @Override
    public int setRenderView(TXCloudVideoView view) {
        renderView = view;
        return 0;
    }

    @Override
    public int startLivePlay(String url) {
        if (TextUtils.isEmpty(url)) return -2;
        stopPlay();
        playing = true;
        int s = ++session;
        main.post(() -> {
            if (s == session && observer != null) observer.onVideoLoading(this, new Bundle());
        });
        main.post(() -> {
            if (s != session) return;
            if (renderView != null) {
                renderView.removeView(renderView.findViewWithTag("live video"));
                frame = new View(context);
                frame.setBackgroundColor(FRAME_COLOR);
                frame.setTag("live video");
                renderView.addView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            if (observer != null) observer.onVideoPlaying(this, true, new Bundle());
        });
        return 0;
    }

    @Override
    public int stopPlay() {
        playing = false;
        session++;
        if (frame != null && frame.getParent() instanceof ViewGroup) ((ViewGroup) frame.getParent()).removeView(frame);
        frame = null;
        return 0;
    }

    @Override
    public int pauseAudio() {
        return 0;
    }

    @Override
    public int isPlaying() {
        return playing ? 1 : 0;
    }
}
