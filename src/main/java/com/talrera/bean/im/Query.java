package com.talrera.bean.im;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/** The machine's answer to an operate command (proves the line is alive). Read from the query; no content is read. */
@Root(name = "query", strict = false)
@Namespace(reference = IqNamespaces.OPERATE_DOLL)
public class Query {
}
