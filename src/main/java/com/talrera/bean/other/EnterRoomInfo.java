/*
 * A serializable bundle of the data for entering a room: room settings in RoomInfo, the player
 * shown in RoomGamers, the user's own session in RoomUser, plus the entry type and an auto-start
 * flag. Every nested type is also Serializable, so the whole object can be passed on as one unit.
 * isGaming is the only logic, and it combines autoStart with the user's status code.
 */
package com.talrera.bean.other;

import com.talrera.bean.live.BasicRewardEntity;
import com.talrera.bean.live.RtcRoomInfo;

import java.io.Serializable;

public class EnterRoomInfo implements Serializable{

    public int fromType;
    public RoomInfo roomInfo;
    public RoomGamers gamers;
    public RoomUser user;
    public boolean autoStart;

    /**
     * Returns true when autoStart is set, or when user.status is 3, 4 or 5, which the RoomUser
     * status comment lists as ready, started and adapting. The user field is read only when
     * autoStart is false, and a null user then throws NullPointerException.
     */
    public boolean isGaming(){
        if(autoStart){
            return true;
        }
        // Both bounds are strict. Status 2 gives false, status 5 gives true, and status 100 gives
        // false because it is above 6; 0 gives false as well.
        if(user.status>2&&user.status<6){
            return true;
        }
        return false;
    }

    /**
     * Settings for one room. Many of the int fields are flags, and the comments on them note 0/1
     * or greater-than-zero meanings. Prices and counts that come as text are kept as Strings.
     */
    public static class RoomInfo implements Serializable{

        public String dollCover;
        public String dollId;
        public String name;
        public String sid1;
        public String sid2;
        public String machineId;
        public String machineType;
        public String tencentSign;
        public String roomId;
        public String resetTip;
        public int catchType;
        public int dollType;
        public int shakePaws;
        public int shareFreePlay;
        public String icon;
        //单局价格
        public String price;
        public String anchorId;
        public String anchorTitle;

        public boolean shutUp;
        public int roomFirstCatchShareAwardNumber;
        public int roomSupportSelect;
        public int roomAutoSelect;
        public int hitAward;
        public int coinType;
        public int cameraAdjust;
        public String userAddrNotice;
        //前未中奖次数
        public int currentTradingValue;
        //一个元宝兑换碎片的分数
        public String fragmentScore;
        //一个周期内未中奖次数
        public int totalTradingValue;
        //每日特惠次数
        public int dayTrialNum;
        //购买次数
        public int tradingNum;
        //允许参与的试玩次数
        public int trialLimitNum;
        //可领取的碎片
        public int postageNum;
        //可兑换的碎片
        public String score;
        public String clickNum;
        //是否允许切换视角
        public int cameraSwitch;
        //是否中奖
        public int isGrab;
        //是否是混合机
        public int isMix;
        //混合机需要的碎片
        public String mixDollNum;
        //游戏抓取成功的图
        public String fullBottomImg;
        public boolean collectionDoll;
        //是否可收藏
        public boolean canCollect;
        //机器摇爪是否可投币亲密度：0不可以，1可以
        public int welfarePutDoll;
        //机器摇爪提示文案
        public String welfareTip;
        //是否上机器人 0 否，大于0 是
        public int isPutDoll;
        public int videoType;
        //新手指引
        public PlayTutorial playTutorial;
        public RtcRoomInfo rtcRoom;
        //call-on时间，秒
        public int callLimitTime;
        //call-on剩余时间，秒
        public int callLeftTime;

    }


    /**
     * Name and avatar fields of a player as shown in the room.
     */
    public static class RoomGamers implements Serializable{

        public String avatar;
        public String nick;
        public String username;

    }


    /**
     * The current user's own session state. Its status field is the one isGaming checks, and its
     * meaning per value is listed in the comment on that field.
     */
    public static class RoomUser implements Serializable{
        public int leftTime;
        //保底数
        public BasicRewardEntity guaranteed;
        //是否禁言
        public boolean muted;
        //订单号
        public String orderId;
        //状态  //  1.已匹配 - 待加入  2.已加入房间 - 准备中  3.准备完成  4.游戏开始，等待控制指令  5.适配中  0.游戏结束   100 镜头拉扯中
        public int status;
        //订阅的数量
        public int subscribeNum;
        //状态 0 未订阅，1已订阅 2，已发信息未读 3，已发信息 （已读）
        public int subscribeRank;
        //是否要复活了
        public int reviveAmount;

        public int holdMachineType;
        public String silverCoin;
        public String amount;
        public String flow;
    }

}
