package com.talrera.bean.other;

import java.io.Serializable;
import java.util.List;

/** Tomorrow's welfare: the rewards of the next sign-in. */
public class TomorrowWelfareInfo {
    public List<TWelfareInnerInfo> list;

    /** type: the reward kind (-1, -2: the dialog's own rows). */
    public static class TWelfareInnerInfo implements Serializable {
        public int type;
        public String title;
        public String icon;
        public String num;
    }
}
