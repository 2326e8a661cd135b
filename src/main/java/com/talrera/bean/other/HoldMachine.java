package com.talrera.bean.other;

import java.util.List;

/** The baji (hold the machine) recharge products. */
public class HoldMachine {
    public List<PurchaseEntity> list;
}
