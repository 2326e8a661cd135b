package com.talrera.bean.im;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/** Baji (hold the machine) succeeded: the new balance and the hold time left. Read from the query. */
@Root(name = "query", strict = false)
@Namespace(reference = IqNamespaces.HOLD_MACHINE)
public class HoldMachineContent {
    @Element(required = false)
    public Hold holdMachine;

    @Root(name = "holdMachine", strict = false)
    public static class Hold {
        @Element(required = false)
        public String amount;
        /** "false": no success prompt. */
        @Element(required = false)
        public String effect;
        @Element(required = false)
        public int leftTime;
    }
}
