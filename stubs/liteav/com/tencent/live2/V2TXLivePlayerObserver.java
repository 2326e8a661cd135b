// Stand-in for Tencent LiteAV's player observer: events on the main looper; every method is optional.
package com.tencent.live2;

import android.os.Bundle;

public abstract class V2TXLivePlayerObserver {
    public void onVideoLoading(V2TXLivePlayer player, Bundle extraInfo) {}

    public void onVideoPlaying(V2TXLivePlayer player, boolean firstPlay, Bundle extraInfo) {}
}
