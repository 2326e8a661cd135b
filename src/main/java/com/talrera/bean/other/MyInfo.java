/*
 * A serializable summary of a user's profile: score, coupon count and coin as strings, order
 * counts per delivery state for two order kinds, third-party bindings, and a sign-in message. It
 * has no logic, so fields hold exactly what was assigned or deserialized.
 */
package com.talrera.bean.other;

import java.io.Serializable;
import java.util.List;

public class MyInfo implements Serializable {


    /**
     * afterSales : true
     * couponNum : 6  // 优惠券数量
     * noSubmitCatchCount : 3 // 待陪抓人数 ，>0时显示红点
     * scoreOrderStatus : {"finish":3,"reSend":2,"sendIn":3,"waitSend":4}
     * score : 100
     * coin :1000
     * dollOrderStatus : {"finish":3,"reSend":2,"sendIn":3,"waitSend":4}
     * bindThirdList : [{"thirdNick":"昵称","type":"3"}]
     * tomorrowDesc : 这是明日签到文案
     */

    public boolean afterSales;
    public String score;
    // 优惠券数量
    public String couponNum;
    /**
     * A String even though the class doc says to show a red dot when it is above 0, so callers
     * must parse it before comparing.
     */
    public String noSubmitCatchCount;
    public ScoreOrderStatus scoreOrderStatus;
    public String coin;
    public String phone;
    public DollOrderStatus dollOrderStatus;
    public String tomorrowDesc;
    public List<BindThirdList> bindThirdList ;

    /**
     * Order counts for each delivery state of score orders. DollOrderStatus has the same four
     * fields but is a separate type, so the two are not interchangeable.
     */
    public static class ScoreOrderStatus implements Serializable {
        /**
         * finish : 3
         * reSend : 2
         * sendIn : 3
         * waitSend : 4
         */

        public int finish;
        public int reSend;
        // 配送中
        public int sendIn;
        public int waitSend;
    }

    public static class DollOrderStatus implements Serializable {
        /**
         * finish : 3
         * reSend : 2
         * sendIn : 3
         * waitSend : 4
         */

        public int finish;
        public int reSend;
        public int sendIn;
        public int waitSend;
    }

    /**
     * One bound third-party account. Its type is a string code, per the class doc example.
     */
    public static class BindThirdList implements Serializable {
        /**
         * thirdNick : 昵称
         * type : 3
         */

        public String thirdNick;
        public String type;
    }
}
