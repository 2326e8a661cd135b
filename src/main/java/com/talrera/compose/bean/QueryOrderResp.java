package com.talrera.compose.bean;

/** The state of a paid order as the server reports it (status 1 = paid). */
public class QueryOrderResp {
    public String orderId;
    public int status;
}
