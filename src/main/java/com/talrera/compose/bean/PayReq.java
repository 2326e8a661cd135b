package com.talrera.compose.bean;

/** An order the server created (or refused: site carries the refusal code, e.g. "1508"). */
public class PayReq {
    public String orderId;
    public String site;
}
