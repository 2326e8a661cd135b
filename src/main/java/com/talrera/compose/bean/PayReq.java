package com.talrera.compose.bean;

/**
 * An order the server created (or refused: site carries the refusal code, e.g. "1508"): the cashier page (payUrl), the
 * WeChat pay fields, or the WeChat mini program that takes the payment (miniId, miniPath).
 */
public class PayReq {
    public String orderId;
    public String site;
    public String payUrl;
    public String appId, partnerId, prepayId, packageValue, nonceStr, timeStamp, sign;
    public String miniId, miniPath;
}
