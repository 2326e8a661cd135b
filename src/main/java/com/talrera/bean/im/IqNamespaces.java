/*
 * Defines the xmlns strings of the machine server's iq queries and builds the namespace-to-bean
 * table. mappings() makes a fresh list on each call. It adds one entry per namespace through
 * add(), and each of the fourteen constants is registered once. add() stores the bean by class
 * name, together with the full flag as the string "true" or "false".
 */
package com.talrera.bean.im;

import com.talrera.bean.live.GameResultIq;
import com.talrera.bean.live.GameStatusIq;
import com.talrera.bean.live.LiveNoticeIq;
import com.talrera.bean.live.MachineErrorIq;
import com.talrera.bean.live.RoomReserveIq;
import com.talrera.bean.live.StartNoticeIq;
import com.talrera.compose.bean.XMPPMapping;

import java.util.ArrayList;
import java.util.List;

/**
 * The query namespaces of the machine server's iqs and the beans they are read into (the app sets
 * ComposeManager.xmppList to {@link #mappings()}). Every iq is one line:
 * {@code <iq id type from to roomid dollId><query xmlns="NS">..</query></iq>}; a bean mapped
 * "full" is read from the whole iq, the others from the query.
 */
public final class IqNamespaces {
    public static final String GAME_START = "jabber:iq:doll:gameStart";
    public static final String OPERATE_DOLL = "jabber:iq:doll:operatDoll";
    public static final String GAME_RESULT = "jabber:iq:doll:gameResult";
    public static final String START_NOTICE = "jabber:iq:doll:startNotice";
    public static final String GAME_STATUS = "jabber:iq:doll:gameStatus";
    public static final String MACHINE_ERROR = "jabber:iq:doll:machineError";
    public static final String ROOM_RESERVE = "jabber:iq:doll:roomReserve";
    public static final String NEXT_DOLL_CHANGE = "jabber:iq:doll:nextDollChange";
    public static final String HOLD_MACHINE = "jabber:iq:doll:holdMachine";
    public static final String ONE_PUT_DOLL = "jabber:iq:doll:onePutDoll";
    public static final String BAJI_RESTORE = "jabber:iq:doll:bajiRestore";
    public static final String TASK_FINISH = "jabber:iq:doll:taskFinish";
    public static final String MINI_PAY_SUCCESS = "jabber:iq:doll:miniPaySuccess";
    public static final String LIVE_NOTICE = "jabber:iq:doll:liveNotice";

    /**
     * The class holds only constants and static helpers, so it is never instantiated.
     */
    private IqNamespaces() {
    }

    /**
     * Builds a new ArrayList on each call, in the order listed, so a caller can change the
     * returned list without affecting later calls.
     */
    public static List<XMPPMapping.Mapping> mappings() {
        List<XMPPMapping.Mapping> list = new ArrayList<>();
        // GameStartSendIq and NextDollChangeIq are rooted at iq and take its attributes such as
        // roomid and dollId, so they get true. The query-rooted beans here, such as
        // HoldMachineContent, get false.
        add(list, GAME_START, GameStartSendIq.class, true);
        add(list, OPERATE_DOLL, Query.class, false);
        add(list, GAME_RESULT, GameResultIq.class, false);
        add(list, START_NOTICE, StartNoticeIq.class, true);
        add(list, GAME_STATUS, GameStatusIq.class, true);
        add(list, MACHINE_ERROR, MachineErrorIq.class, true);
        add(list, ROOM_RESERVE, RoomReserveIq.class, true);
        add(list, NEXT_DOLL_CHANGE, NextDollChangeIq.class, true);
        add(list, HOLD_MACHINE, HoldMachineContent.class, false);
        add(list, ONE_PUT_DOLL, OnePutWawa.class, false);
        add(list, BAJI_RESTORE, BajiRestoreIq.class, false);
        add(list, TASK_FINISH, TaskFinishIq.class, false);
        add(list, MINI_PAY_SUCCESS, MiniPaySuccess.class, false);
        add(list, LIVE_NOTICE, LiveNoticeIq.class, false);
        return list;
    }

    /**
     * Turns the class into its name with getName() and the flag into text with String.valueOf,
     * because Mapping is built from three strings.
     */
    private static void add(List<XMPPMapping.Mapping> list, String xmln, Class<?> clazz, boolean full) {
        list.add(new XMPPMapping.Mapping(xmln, clazz.getName(), String.valueOf(full)));
    }
}
