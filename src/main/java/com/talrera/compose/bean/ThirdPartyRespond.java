package com.talrera.compose.bean;

/** A third-party sign-in result: code 1 success, the platform and its user. */
public class ThirdPartyRespond {
    public int code;
    public String platform;
    public ThirdPartyUser user;
}
