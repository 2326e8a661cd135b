// Stand-in for the ByteDance RTC SDK: a user's stream (main camera stream only here).
package com.ss.bytertc.engine.data;

public enum StreamIndex { STREAM_INDEX_MAIN }
