package com.talrera.bean.other;

/** Where a failed WeChat payment is reported (a service page). */
public class WxFeedBackInfo {
    public String qwUrl;
}
