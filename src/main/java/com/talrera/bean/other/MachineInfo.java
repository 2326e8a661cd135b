package com.talrera.bean.other;

/** A machine's queue: status 1 busy, the queue length and the user's place (-1: not queued). */
public class MachineInfo {
    public int status;
    public int subscribeNum;
    public int subscribeRank;
}
