package com.talrera.bean.other;

import java.io.Serializable;

/** The small baji (first recharge) offer of a room. */
public class FirstGameWindow {

    public static class Data implements Serializable {
        public String productId;
        public String rmb;
        public int amount;
        /** Set when the offer is shown because the game time ran out. */
        public boolean isEndTime;
        private boolean promoteCharge;

        public boolean isPromoteCharge() {
            return promoteCharge;
        }
    }
}
