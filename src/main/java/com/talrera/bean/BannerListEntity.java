/*
 * Wraps the fun-play channel's banners as a list of market banner entries.
 */
package com.talrera.bean;

import com.talrera.bean.other.MarketBannerInfo;

import java.util.List;

/** The fun-play channel's banners. */
public class BannerListEntity {
    public List<MarketBannerInfo.MarketBannerInnerInfo> list;
}
