package com.talrera.module.main;

/** Posted when the server answers 302 (the session expired) to the request at url: the session is renewed quietly. */
public class AutoReLogin {
    public final String url;

    public AutoReLogin(String url) {
        this.url = url;
    }
}
