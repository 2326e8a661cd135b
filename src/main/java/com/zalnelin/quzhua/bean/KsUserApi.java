package com.zalnelin.quzhua.bean;

/** The KuaiShou user-info request: url, then the query parameters. */
public class KsUserApi {
    public String url;
    public String app_id;
    public String access_token;
}
