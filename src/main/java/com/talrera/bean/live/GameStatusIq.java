package com.talrera.bean.live;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/** The room's machine is idle again. */
@Root(name = "iq", strict = false)
public class GameStatusIq {
    @Attribute(required = false)
    public String roomid;
}
