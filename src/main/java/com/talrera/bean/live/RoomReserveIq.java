/*
 * Only the iq's roomid attribute is read; other content is skipped because strict is false.
 */
package com.talrera.bean.live;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/** The room's reservation queue changed. */
@Root(name = "iq", strict = false)
public class RoomReserveIq {
    @Attribute(required = false)
    public String roomid;
}
