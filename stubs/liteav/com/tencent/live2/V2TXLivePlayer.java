// Stand-in for Tencent LiteAV's live player interface: the members this app calls.
package com.tencent.live2;

import com.tencent.rtmp.ui.TXCloudVideoView;

public interface V2TXLivePlayer {
    int setObserver(V2TXLivePlayerObserver observer);

    int setProperty(String key, Object value);

    int setRenderView(TXCloudVideoView view);

    int startLivePlay(String url);

    int stopPlay();

    int pauseAudio();

    /** 1 while playing, else 0. */
    int isPlaying();
}
