/*
 * The constructor sets only product, tag and from; every other field stays null, zero or false
 * until it is assigned.
 */
package com.talrera.compose.bean;

import java.io.Serializable;

/** A payment request: product, tag (product kind), where it came from, and the order details. */
public class PayReqV2 implements Serializable {
    public String productId;
    public String tag;
    public int from;
    public int payType;
    public String rmb;
    public String site;
    public boolean ignore;
    public String bannerId;
    public String couponRecordId;
    public String discountCouponRecId;
    public String addressId;
    /**
     * Both order id fields are single strings, not lists, whatever their names say.
     */
    public String orderIdList;
    public String activityOrderIdList;
    public String productType;
    public String username;
    public String remoteAddr;
    public String markTag;

    public PayReqV2(String productId, String tag, int from) {
        this.productId = productId;
        this.tag = tag;
        this.from = from;
    }
}
