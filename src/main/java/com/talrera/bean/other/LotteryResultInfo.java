package com.talrera.bean.other;

import java.io.Serializable;

/** A prize-pool draw: the prize won (gameRecordId set when it can be shared). */
public class LotteryResultInfo implements Serializable {
    public int rewardType;
    public String loRewName;
    public String bgImg;
    public String dollId;
    public String dollName;
    public String dollImg;
    public String gameRecordId;
}
