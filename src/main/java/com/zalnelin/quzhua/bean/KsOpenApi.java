package com.zalnelin.quzhua.bean;

/** The KuaiShou code-for-token request: url, then the query parameters. */
public class KsOpenApi {
    public String url;
    public String app_id;
    public String app_secret;
    public String code;
}
