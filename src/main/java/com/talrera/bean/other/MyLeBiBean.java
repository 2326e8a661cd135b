/*
 * Two balances are kept as strings in the nested Data type.
 */
package com.talrera.bean.other;

/** The user's balances. */
public class MyLeBiBean {

    public static class Data {
        public String coin;
        public String silverCoin;
    }
}
