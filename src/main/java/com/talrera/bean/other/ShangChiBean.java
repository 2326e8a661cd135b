/*
 * Data for a lottery pool: the pool counters, the number of draws, and a list of rewards. Two
 * static helpers map a reward type to a colour value and a drawable id using the same grouping,
 * except for type 0. The colour helper resolves through App.mContext resources on every call.
 */
package com.talrera.bean.other;

import com.zalnelin.quzhua.R;
import com.talrera.module.app.App;

import java.io.Serializable;
import java.util.List;

public class ShangChiBean implements Serializable {
    public String lotteryDesc;  //"满999礼包\n4次擦取机会",
    public int lotteryNum;  //抽奖机会
    public int poolStock;  //"2061",
    public int poolSize;  //"199871",
    public int leftNum;  //"968759",
    public int poolNum;  //"3",

    /**
     * LotteryVos is an inner, non-static class, so each instance is tied to an enclosing
     * ShangChiBean.
     */
    public List<LotteryVos> list;

    //奖励类型,1娃娃,2积分,3优惠券,4优惠券包,5星猫币，6游戏币，11-15神秘奖等, -1 再来一次 -2 幸运瓶 -3暂无奖励
    public class LotteryVos implements Serializable {
        public int rewardType;     // 奖励类型
        public String loRewName;     // 奖励名字
        public String bgImg;     //背景图
        public String point;     // 数量
        public String fontColor;     // 十六进制 “#FFFFFF”
        public int stock;    // 中奖次数
        public int totalStock;     // 总次数
        public String dollId;     // 娃娃或积分id
        public String dollImg;     // 娃娃或积分图
        public String dollName;     // 娃娃或积分名字
    }

    /**
     * The groups are: -1 and -2 give e6; 1 to 3 give g4; 4 to 6 give hl; 7 to 9 give d1. Anything
     * else, including 0, -3 and 11 to 15, gives db. For example, 8 reaches the default branch and
     * passes 6 < 8 <= 9, so it returns d1; 12 fails that check and returns db.
     */
    public static int getTypeColor(int rewardType) {
        if (rewardType == -1 || rewardType == -2) {
            return App.mContext.getResources().getColor(R.color.e6);
        }
        switch (rewardType) {

            case 1:
            case 2:
            case 3:
                return App.mContext.getResources().getColor(R.color.g4);
            case 4:
            case 5:
            case 6:
                return App.mContext.getResources().getColor(R.color.hl);
            default:
                if (rewardType > 6 && rewardType <= 9) {
                    return App.mContext.getResources().getColor(R.color.d1);
                }
                return App.mContext.getResources().getColor(R.color.db);
        }
    }

    /**
     * Returns a resource id, not a loaded drawable. Unlike getTypeColor, type 0 shares the 1 to 3
     * group here (mf). The fallback is mi, so -3 gets mi.
     */
    public static int getTypeIcon(int rewardType) {
        if (rewardType == -1 || rewardType == -2) {
            return R.drawable.yt;
        }
        switch (rewardType) {

            case 0:
            case 1:
            case 2:
            case 3:
                return R.drawable.mf;
            case 4:
            case 5:
            case 6:
                return R.drawable.mh;
            default:
                if (rewardType > 6 && rewardType <= 9) {
                    return R.drawable.na;
                }
                return R.drawable.mi;
        }
    }

}
