package com.talrera.bean.im;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** The error of a refused game start (code "506" no coins, "536" baji, "1317" reserved...). */
@Root(name = "error", strict = false)
public class GameStartError {
    @Element(required = false)
    public String code;
    @Element(required = false)
    public String msg;
}
