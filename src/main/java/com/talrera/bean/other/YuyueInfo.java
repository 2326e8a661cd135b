package com.talrera.bean.other;

/** The user's place in a reservation queue (-1: not queued). */
public class YuyueInfo {
    public int subscribeRank;
}
