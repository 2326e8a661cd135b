// Stand-in for the ByteDance RTC SDK: where and how a remote stream is drawn.
package com.ss.bytertc.engine;

import android.view.View;

public class VideoCanvas {
    public static final int RENDER_MODE_HIDDEN = 1;

    public View renderView;
    public int renderMode = RENDER_MODE_HIDDEN;
}
