package com.talrera.bean.im;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/** The one-time doll put of the room is used. Read from the query; no content is read. */
@Root(name = "query", strict = false)
@Namespace(reference = IqNamespaces.ONE_PUT_DOLL)
public class OnePutWawa {
}
