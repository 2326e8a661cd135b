package com.talrera.bean.other;

/** The answer to giving up the machine: how many wait for it. */
public class GiveUpKeepEntity {
    public int subscribeNum;
}
