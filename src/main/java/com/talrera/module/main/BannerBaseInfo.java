package com.talrera.module.main;

import java.util.List;

/** The lobby's banners and its two recommend cards. */
public class BannerBaseInfo {
    private List<BannerInfo> list;
    private List<BannerInfo> recommend;

    public List<BannerInfo> getList() {
        return list;
    }

    public List<BannerInfo> getRecommend() {
        return recommend;
    }
}
