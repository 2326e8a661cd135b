package com.talrera.compose.bean;

/** A share result: platform (qq, wx, ks...), code 1 done, 2 cancel, 3 error, 4/5 warning. */
public class ShareRespond {
    public String sharePlatform;
    public int code;
    public String msg;
}
