/*
 * Lists the fun-play channel's special offers; each entry carries a product id, amounts and prices
 * as strings, award amounts, a buy limit and a default payment type.
 */
package com.talrera.bean;

import java.util.List;

/** The fun-play channel's special offers. */
public class FunPlaySpecialProductEntity {
    public List<FunPlaySpecialProductList> list;

    public static class FunPlaySpecialProductList {
        public int buyLimit;
        public String totalAmount;
        public String amount;
        public String awardAmount;
        public String desc;
        public String rmb;
        public String original;
        public String productId;
        public String zfbAward;
        public int defaultPayType;
    }
}
