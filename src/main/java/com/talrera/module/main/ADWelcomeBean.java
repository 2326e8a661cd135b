package com.talrera.module.main;

import com.talrera.bean.ThemeInfo;

import java.util.List;

/** The splash covers (one is picked at random) and the lobby's theme. */
public class ADWelcomeBean {
    public List<CoverEntity> coverList;
    public ThemeInfo.Theme theme;

    /** An image (photos) or a video; hide 1 hides the skip button; leftTime (s) overrides the countdown. */
    public static class CoverEntity {
        public String photos;
        public String video;
        public String link;
        public int hide;
        public int leftTime;
    }
}
