package com.talrera.bean.other;

/** A round's result by HTTP: result -1 pending, 0 missed, 1 caught, 2 guaranteed catch. */
public class ResultInfo {
    public int result;
    public String dollIcon;
    public String catchType;
    public int closeCode;
    public int leftTime;
    public String postage;
    public int resultCode;
    public String gameTrialAward;
    public String catchId;
}
