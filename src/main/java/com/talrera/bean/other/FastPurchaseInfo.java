package com.talrera.bean.other;

import java.io.Serializable;
import java.util.List;

/** The quick-pay offers of a room. */
public class FastPurchaseInfo {
    public FastAmountPriceVo fastAmountPriceVo;

    public static class FastAmountPriceVo implements Serializable {
        public List<PurchaseEntity> amountPrice;
    }
}
