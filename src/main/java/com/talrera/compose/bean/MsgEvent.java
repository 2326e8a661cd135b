package com.talrera.compose.bean;

/** An EventBus message: what, an int argument and an object. */
public class MsgEvent {
    public int what;
    public int arg;
    public Object obj;

    public static MsgEvent obtain(int what) {
        MsgEvent event = new MsgEvent();
        event.what = what;
        return event;
    }

    public static MsgEvent obtain(int what, Object obj) {
        MsgEvent event = obtain(what);
        event.obj = obj;
        return event;
    }
}
