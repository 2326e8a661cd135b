// Stand-in for the ByteDance RTC SDK: the size of a decoded remote frame.
package com.ss.bytertc.engine.data;

public class VideoFrameInfo {
    public final int width;
    public final int height;

    public VideoFrameInfo(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
