package com.talrera.bean;

/** Posted by the network layer when the server answers a session or business error code. */
public class ErrorCode {
    private int code;
    public String url;
    public String msg;

    public ErrorCode(int code, String url, String msg) {
        this.code = code;
        this.url = url;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }
}
