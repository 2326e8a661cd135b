package com.talrera.compose.bean;

/** IM state signal: 0 kicked (account conflict), 1 session invalid, 2 stream open. */
public class IMSignalInfo {
    public int code;

    public IMSignalInfo(int code) {
        this.code = code;
    }
}
