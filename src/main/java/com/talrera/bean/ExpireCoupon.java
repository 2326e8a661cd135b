package com.talrera.bean;

import java.io.Serializable;

/** A coupon about to expire; end is in seconds. */
public class ExpireCoupon implements Serializable {
    public long end;
    public String typeName;
    public String desc;
}
