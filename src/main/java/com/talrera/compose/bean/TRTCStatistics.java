package com.talrera.compose.bean;

/** Network statistics of the live line: round-trip time in ms (negative when unknown). */
public class TRTCStatistics {
    public int rtt;

    public TRTCStatistics(int rtt) {
        this.rtt = rtt;
    }
}
