package com.talrera.bean.other;

import java.util.List;

/** The user centre's server menu; recommended items go to the ad grid. */
public class CenterMenuInfo {
    public List<CenterMenuItemInfo> menu;

    public static class CenterMenuItemInfo {
        public String title;
        public String pic;
        public String link;
        public boolean recommend;
    }
}
