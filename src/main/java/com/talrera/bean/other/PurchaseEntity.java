package com.talrera.bean.other;

import java.io.Serializable;

/** A coin product: price (rmb), coins and bonus coins. */
public class PurchaseEntity implements Serializable {
    public String productId;
    public String rmb;
    public int amount;
    public int awardAmount;
    public String desc;
    public String zfbAward;
    public int defaultPayType;
}
