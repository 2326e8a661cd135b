package com.talrera.bean.im;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/** A payment in the mini program succeeded. Read from the query; no content is read. */
@Root(name = "query", strict = false)
@Namespace(reference = IqNamespaces.MINI_PAY_SUCCESS)
public class MiniPaySuccess {
}
