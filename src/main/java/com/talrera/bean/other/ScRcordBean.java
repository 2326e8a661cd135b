/*
 * Each draw record names the player, the doll and the reward, with a font colour for showing it.
 */
package com.talrera.bean.other;

import java.util.List;

/** The draw records of a prize pool. */
public class ScRcordBean {
    public List<LotteryList> list;

    public static class LotteryList {
        public String avatar;
        public String nick;
        public String dollName;
        public String loRewName;
        public String fontColor;
        public int rewardType;
    }
}
