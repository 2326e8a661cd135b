/*
 * Simple XML reads a whole iq: roomid from its attribute, then the query child, and inside it the
 * gamingUser element with the player's id, nick and avatar.
 */
package com.talrera.bean.live;

import com.talrera.bean.im.IqNamespaces;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/** Someone started playing in the room. */
@Root(name = "iq", strict = false)
public class StartNoticeIq {
    @Attribute(required = false)
    public String roomid;
    /**
     * Every level is optional, so query, gamingUser and each field can be null and need a check
     * before the user is read.
     */
    @Element(required = false)
    public NoticeQuery query;

    @Root(name = "query", strict = false)
    @Namespace(reference = IqNamespaces.START_NOTICE)
    public static class NoticeQuery {
        @Element(required = false)
        public GamingUser gamingUser;
    }

    @Root(name = "gamingUser", strict = false)
    public static class GamingUser {
        @Element(required = false)
        public String userid;
        @Element(required = false)
        public String nick;
        @Element(required = false)
        public String avatar;
    }
}
