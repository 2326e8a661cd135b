package com.talrera.bean.im;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/**
 * The game-start iq, sent (type set) and answered (type result, or error with its error element):
 * {@code <iq id from to type roomid dollId><query xmlns="jabber:iq:doll:gameStart">..</query><error>..</error></iq>}.
 */
@Root(name = "iq", strict = false)
public class GameStartSendIq {
    @Attribute(required = false)
    public String id;
    @Attribute(required = false)
    public String from;
    @Attribute(required = false)
    public String to;
    @Attribute(required = false)
    public String type;
    @Attribute(required = false)
    public String roomid;
    @Attribute(required = false)
    public String dollId;
    @Element(required = false)
    public GameStartQuery query;
    @Element(required = false)
    public GameStartError error;

    /** Guarantee ("保夹") state: tradingCatch 1 a guaranteed catch, the values of the cycle. */
    @Root(name = "guaranteeCatch", strict = false)
    public static class GuaranteeCatch implements Serializable {
        @Element(required = false)
        public int tradingCatch;
        @Element(required = false)
        public String currentTradingValue;
        @Element(required = false)
        public String totalTradingValue;
    }
}
