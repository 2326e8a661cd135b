package com.talrera.bean;

import java.util.List;

/** The fun-play channel's play-area tiles. */
public class FunBannerEntity {
    public List<FunBannerList> list;

    public static class FunBannerList {
        public String image;
        public String link;
    }
}
