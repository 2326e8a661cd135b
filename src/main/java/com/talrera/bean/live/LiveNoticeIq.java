package com.talrera.bean.live;

import com.talrera.bean.im.IqNamespaces;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/** A followed anchor's live show begins. Read from the query; no content is read. */
@Root(name = "query", strict = false)
@Namespace(reference = IqNamespaces.LIVE_NOTICE)
public class LiveNoticeIq implements Serializable {
}
