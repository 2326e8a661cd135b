/*
 * Simple XML reads a whole iq into this bean: the room id from its attribute, and the tip from the
 * namespaced query child.
 */
package com.talrera.bean.live;

import com.talrera.bean.im.IqNamespaces;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/** The room's machine is down (reverseMsg: the tip) or back (empty reverseMsg). */
@Root(name = "iq", strict = false)
public class MachineErrorIq {
    /**
     * Left null when the iq has no roomid attribute, as it is optional.
     */
    @Attribute(required = false)
    public String roomid;
    @Element(required = false)
    public ErrorQuery query;

    @Root(name = "query", strict = false)
    @Namespace(reference = IqNamespaces.MACHINE_ERROR)
    public static class ErrorQuery {
        @Element(required = false)
        public String reverseMsg;
    }
}
