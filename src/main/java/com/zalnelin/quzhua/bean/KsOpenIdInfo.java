package com.zalnelin.quzhua.bean;

/** The KuaiShou token answer: result 1 success. */
public class KsOpenIdInfo {
    public int result;
    public String open_id;
    public String access_token;
    public String error_msg;
}
