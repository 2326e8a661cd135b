package com.talrera.bean;

/** The register (or refund) package offered once, kept in MMKV as JSON. */
public class RegisterPackage {

    public static class AmountPriceVo {
        public String productId;
        public String rmb;
        public int defaultPayType;
        public String zfbAward;
        public int amount;
        public int awardAmount;
    }
}
