package com.talrera.compose.bean;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/** The XMPP ping iq; toString() is the line sent: {@code <iq from to type id><ping xmlns="urn:xmpp:ping"/></iq>}. */
@Root(name = "iq", strict = false)
public class PingBean {
    @Attribute(required = false)
    public String from;
    @Attribute(required = false)
    public String to;
    @Attribute(required = false)
    public String type;
    @Attribute(required = false)
    public String id;

    @Override
    public String toString() {
        return "<iq from=\"" + from + "\" to=\"" + to + "\" type=\"" + type + "\" id=\"" + id
                + "\"><ping xmlns=\"urn:xmpp:ping\"/></iq>";
    }
}
