/*
 * A room list item. Public fields are filled directly, while the private ones go through getters
 * and setters. Gson accepts either roomImg or roomImage for the room image. clone is the shallow
 * Object copy, so copies share gameUser and watchUsers. isAdvanceNotice is the only check derived
 * from status.
 */
package com.talrera.bean.other;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class WaWaListInfo implements Serializable, Cloneable {
    /**
     * A fixed id, so Java serialization does not reject older streams after fields change.
     */
    private static final long serialVersionUID = 6676578531569582603L;

    public String anchorId;

    public String audienceNum;
    public String flow;
    public String roomId;
    /**
     * If the JSON has both keys, Gson uses whichever it reads last.
     */
    @SerializedName(value = "roomImg", alternate = {"roomImage"})
    public String roomImg;
    public GameUerInfo gameUser;
    private String sid1;
    private String sid2;
    private String gameSid;
    /**
     * 0：预告 1：直播中 2：游戏中
     */
    private int status;
    public int subscribeNum;
    public String machineId;
    /**
     * 房间首抓奖励次数
     */
    public int roomFirstCatchShareAwardNumber;
    private String cover;
    public int dollId;
    /**
     * These start as empty strings rather than null whenever the constructor runs, so getDollName
     * and getDollImage return a String unless a setter or deserialized value replaces them.
     */
    private String dollName = "";
    private String dollImage = "";
    /**
     * Marked deprecated, yet it is still read and written through isStart and setStart and printed
     * by toString.
     */
    @Deprecated
    private boolean isStart;

    public long startTime;

    public int watchNum;

    public String orderId;
    public List<GameUerInfo> watchUsers;
    public String logFlow;//埋点
    public boolean autoStart;
    /**
     * 0.控制娃娃
     * 100.进房页
     * 200.成功页
     * 300点赞打开
     * <p>
     * 700.抖音
     * 800.快手
     */
    public int fromType;


    @Nullable
    @Override
    public WaWaListInfo clone() throws CloneNotSupportedException {
        return (WaWaListInfo) super.clone();
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getDollId() {
        return dollId;
    }

    public void setDollId(int dollId) {
        this.dollId = dollId;
    }

    public String getDollImage() {
        return dollImage;
    }

    public void setDollImage(String dollImage) {
        this.dollImage = dollImage;
    }

    public String getDollName() {
        return dollName;
    }

    public void setDollName(String dollName) {
        this.dollName = dollName;
    }

    /**
     * The accessor name differs from the field: Gson, with no annotation, reads and writes the
     * JSON key gameSid, while code calls getGame_sid.
     */
    public String getGame_sid() {
        return gameSid;
    }

    public void setGame_sid(String game_sid) {
        this.gameSid = game_sid;
    }

    public String getMachineId() {
        return machineId;
    }

    public void setMachineId(String machineId) {
        this.machineId = machineId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getSid1() {
        return sid1;
    }

    public void setSid1(String sid1) {
        this.sid1 = sid1;
    }

    public String getSid2() {
        return sid2;
    }

    public void setSid2(String sid2) {
        this.sid2 = sid2;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * True only for status 0. An item whose status was never set also has 0, the int default, and
     * so counts as an advance notice.
     */
    public boolean isAdvanceNotice() {
        return status == 0;
    }

    public boolean isStart() {
        return isStart;
    }

    public void setStart(boolean start) {
        this.isStart = start;
    }

    public static class GameUerInfo implements Serializable {
        public String avatar;

    }

    @Override
    public String toString() {
        // Prints only a subset of fields; gameUser, watchUsers, orderId, fromType, dollName and
        // others are left out.
        return "WaWaListInfo{" +
                ", roomId='" + roomId + '\'' +
                ", dollId=" + dollId +
                ", sid1='" + sid1 + '\'' +
                ", sid2='" + sid2 + '\'' +
                ", game_sid='" + gameSid + '\'' +
                ", status=" + status +
                ", subscribeNum='" + subscribeNum + '\'' +
                ", machineId='" + machineId + '\'' +
                ", cover='" + cover + '\'' +
                ", isStart=" + isStart +
                ", roomImg='" + roomImg + '\'' +
                ", roomFirstCatchShareAwardNumber=" + roomFirstCatchShareAwardNumber +
                ", startTime=" + startTime +
                ", flow='" + flow + '\'' +
                ", audienceNum='" + audienceNum + '\'' +
                ", anchorId='" + anchorId + '\'' +
                '}';
    }

}
