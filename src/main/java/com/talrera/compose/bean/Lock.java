package com.talrera.compose.bean;

/** While locking is set, the IM client does not reconnect on its own. */
public class Lock {
    public volatile boolean locking;
}
