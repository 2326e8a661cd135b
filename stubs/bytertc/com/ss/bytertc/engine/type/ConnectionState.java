// Stand-in for the ByteDance RTC SDK: the engine's connection states as reported to onConnectionStateChanged.
package com.ss.bytertc.engine.type;

public enum ConnectionState {
    CONNECTION_STATE_DISCONNECTED(1), CONNECTION_STATE_CONNECTING(2), CONNECTION_STATE_CONNECTED(3), CONNECTION_STATE_LOST(6);

    public final int value;

    ConnectionState(int value) {
        this.value = value;
    }
}
