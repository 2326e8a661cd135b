package com.dorsavik.minisdk;

/** An event that the mini program sent: its name and its data (a fastjson JSONObject when the data is JSON). */
public class MiniEvent {
    public String event;
    public Object obj;

    public MiniEvent(String event, Object obj) {
        this.event = event;
        this.obj = obj;
    }
}
