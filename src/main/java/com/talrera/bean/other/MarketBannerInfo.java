package com.talrera.bean.other;

import java.io.Serializable;
import java.util.List;

/** Banners of a market place (lobby, fun-play, user centre). */
public class MarketBannerInfo {
    public List<MarketBannerInnerInfo> list;

    public static class MarketBannerInnerInfo implements Serializable {
        public String pic;
        public String url;
    }
}
