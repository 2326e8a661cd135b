package com.talrera.bean.live;

import com.talrera.bean.im.IqNamespaces;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/**
 * The query of a doll-change iq. req: 0/1 the user's turn, 2 the doll changed, 3 out of stock
 * (queue cancelled), 4 restocking soon, 5 out of stock.
 */
@Root(name = "query", strict = false)
@Namespace(reference = IqNamespaces.NEXT_DOLL_CHANGE)
public class NextUserIq implements Serializable {
    @Element(required = false)
    public int req;
    @Element(required = false)
    public String roomId;
    @Element(required = false)
    public String machineId;
    @Element(required = false)
    public String changeDollId;
    @Element(required = false)
    public String dollName;
    @Element(required = false)
    public String dollPrice;
}
