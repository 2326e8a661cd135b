package com.talrera.compose.bean;

/** The IM line's state: no network (channel lost) and killed (kicked, no reconnect). */
public class InactiveInfo {
    public volatile boolean isNoNetwork;
    public volatile boolean isKill;
}
