package com.talrera.module.main;

/**
 * A banner (image fileid) or a recommend card (picture, with a countdown when isCountDown is 1
 * between startTime and endTime, seconds); url is where a tap goes.
 */
public class BannerInfo {
    public String fileid;
    public String url;
    public String picture;
    public long startTime;
    public long endTime;
    public int isCountDown;

    public String getUrl() {
        return url;
    }

    public String getPicture() {
        return picture;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getIsCountDown() {
        return isCountDown;
    }
}
