package com.talrera.compose.bean;

/** Maps an iq's query namespace to the bean it is read into. */
public class XMPPMapping {

    /**
     * xmln: the query namespace; clazz: the bean's class name; full: "true" reads the bean from
     * the whole {@code <iq>}, anything else from the iq's content (its {@code <query>}).
     */
    public static class Mapping {
        public String xmln;
        public String clazz;
        public String full;

        public Mapping(String xmln, String clazz, String full) {
            this.xmln = xmln;
            this.clazz = clazz;
            this.full = full;
        }
    }
}
