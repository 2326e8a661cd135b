package com.dorsavik.push;

/** A push step, posted on EventBus (100: registration was attempted). */
public class PushEvent {
    public final int code;

    private PushEvent(int code) {
        this.code = code;
    }

    public static PushEvent obtain(int code) {
        return new PushEvent(code);
    }
}
