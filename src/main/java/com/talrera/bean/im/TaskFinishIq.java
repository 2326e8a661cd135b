package com.talrera.bean.im;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/** A task of the task centre is finished. Read from the query; no content is read. */
@Root(name = "query", strict = false)
@Namespace(reference = IqNamespaces.TASK_FINISH)
public class TaskFinishIq {
}
