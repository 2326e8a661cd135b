package com.talrera.bean.other;

import java.util.List;

/** A room's audience: the number watching and some of them. */
public class AudienceBaseInfo {
    public int audience;
    public List<AudienceUser> list;

    public static class AudienceUser {
        public String userId;
        public String nick;
        public String avatar;
    }
}
