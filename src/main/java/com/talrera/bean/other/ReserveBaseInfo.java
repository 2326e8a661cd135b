package com.talrera.bean.other;

/** The answer to a reservation. */
public class ReserveBaseInfo {

    /** The user's place in the queue, and the queue length. */
    public static class ReserveInfo {
        public int subscribeRank;
        public int subscribeNum;
    }
}
