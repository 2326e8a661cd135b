package com.talrera.bean.live;

import java.io.Serializable;

/** The guarantee ("保底") reward: catches left to it and its time left (s); isShow 0 hides it. */
public class BasicRewardEntity implements Serializable {
    public int leftTime;
    public int isShow;
    public int leftCatch;
    public boolean clear;
    public String dollId;
    public String roomId;
}
