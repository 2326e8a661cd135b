package com.talrera.module.wwj;

import com.talrera.bean.live.GameResultIq;
import com.talrera.bean.other.WaWaListInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Where the user stands with a claw machine. The statuses are ordered: a round goes START (the
 * start was sent), PLAY (the claw can be moved), CATCHING (it is going down), RESULT; BAJI and
 * BAJIRESULT hold the machine between rounds. Each room's current round has a flow key, which a
 * game result must carry to belong to it.
 */
public class GameState {
    public enum GameStatus {IDLE, WATCH, START, PLAY, CATCHING, RESULT, BAJI, BAJIRESULT}

    public enum RoomType {NORMAL}

    private volatile GameStatus status = GameStatus.IDLE;
    private final Map<String, String> flowKeys = new HashMap<>();

    /** The round being played (machine, doll, room, flow). */
    public WaWaListInfo gameInfo = new WaWaListInfo();
    /** The room offered for a doll change, while one is pending. */
    public WaWaListInfo liveInfo;
    public String roomId;
    public String dollId;
    public boolean hasReceiveChangeDollIq;
    /** The flow of the last appealed round. */
    public String appealedFlow;

    public GameStatus getStatus() {
        return status;
    }

    public void setStatus(GameStatus status) {
        this.status = status;
    }

    public boolean isAtLeast(GameStatus other) {
        return status.ordinal() >= other.ordinal();
    }

    public boolean isIdle() {
        return status == GameStatus.IDLE;
    }

    public boolean isWatching() {
        return status == GameStatus.WATCH;
    }

    /** The start was sent and its answer has not come yet. */
    public boolean isJustClickStarting() {
        return status == GameStatus.START;
    }

    public boolean isClickStarting() {
        return isJustClickStarting();
    }

    /** A round runs: the claw moves or goes down. */
    public boolean isPlaying() {
        return status == GameStatus.PLAY || status == GameStatus.CATCHING;
    }

    public boolean isCatching() {
        return status == GameStatus.CATCHING;
    }

    /** From the start of a round until the machine is let go, holding it included. */
    public boolean isWholePlaying() {
        return isAtLeast(GameStatus.START);
    }

    public synchronized void setFlowKey(WaWaListInfo info, String flow) {
        info.flow = flow;
        flowKeys.put(info.roomId, flow);
    }

    public synchronized String getFlowKey(WaWaListInfo info) {
        return info == null ? null : flowKeys.get(info.roomId);
    }

    /** The flow of the round in the result's room. */
    public synchronized String getFlowKey(GameResultIq iq) {
        return iq == null || iq.hit == null ? null : flowKeys.get(iq.hit.roomid);
    }

    /** Forgets the round: its info and the flow keys. */
    public synchronized void clearLocalGameInfo() {
        gameInfo = new WaWaListInfo();
        flowKeys.clear();
    }

    public void clearLiveInfo() {
        liveInfo = null;
    }

    /** The user left the room; a round still running keeps its info until its result. */
    public void resetRoom() {
        roomId = null;
        dollId = null;
        hasReceiveChangeDollIq = false;
    }
}
