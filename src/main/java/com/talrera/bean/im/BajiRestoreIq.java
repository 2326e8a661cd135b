package com.talrera.bean.im;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/** A held game can be restored. Read from the query; no content is read. */
@Root(name = "query", strict = false)
@Namespace(reference = IqNamespaces.BAJI_RESTORE)
public class BajiRestoreIq {
}
