package com.talrera.bean.live;

import com.talrera.bean.im.GameStartSendIq;
import com.talrera.bean.im.IqNamespaces;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/** A round's result, read from the query (also built from the HTTP result as a fallback). */
@Root(name = "query", strict = false)
@Namespace(reference = IqNamespaces.GAME_RESULT)
public class GameResultIq implements Serializable {
    @Element(required = false)
    public String flow;
    @Element(required = false)
    public int shareAwardNumber;
    @Element(required = false)
    public Hit hit;
    @Element(required = false)
    public GameStartSendIq.GuaranteeCatch guaranteeCatch;

    /** Who played which doll in which room, and the outcome (ret: caught). */
    @Root(name = "hit", strict = false)
    public static class Hit implements Serializable {
        @Element(required = false)
        public boolean ret;
        @Element(required = false)
        public String userid;
        @Element(required = false)
        public String nick;
        @Element(required = false)
        public String avatar;
        @Element(required = false)
        public String roomid;
        @Element(required = false)
        public String dollId;
        @Element(required = false)
        public String dollname;
        @Element(required = false)
        public String dollicon;
        /** "-1" trial, "7" chip... */
        @Element(required = false)
        public String catchType;
        /** "1": the room's first catch. */
        @Element(required = false)
        public String roomFirstCaught;
        /** 536 baji offered, 537 wait, 8108 anchor offline. */
        @Element(required = false)
        public int resultCode;
        @Element(required = false)
        public int leftTime;
        @Element(required = false)
        public int closeCode;
        @Element(required = false)
        public String postage;
        @Element(required = false)
        public String awards;
        @Element(required = false)
        public String catchId;
    }
}
