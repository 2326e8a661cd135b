package com.talrera.bean.im;

import com.talrera.bean.live.NextUserIq;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/** The reserved room's doll changes (or the user's turn comes): to the user, the doll and the change. */
@Root(name = "iq", strict = false)
public class NextDollChangeIq implements Serializable {
    @Attribute(required = false)
    public String id;
    @Attribute(required = false)
    public String from;
    @Attribute(required = false)
    public String to;
    @Attribute(required = false)
    public String type;
    @Attribute(required = false)
    public String dollId;
    @Element(required = false)
    public NextUserIq query;
}
