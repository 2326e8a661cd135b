/*
 * Wraps the user centre's banners as market banner inner entries.
 */
package com.talrera.bean;

import com.talrera.bean.other.MarketBannerInfo;

import java.util.List;

/** The user centre's banners. */
public class MyInfoBanner {
    public List<MarketBannerInfo.MarketBannerInnerInfo> list;
}
