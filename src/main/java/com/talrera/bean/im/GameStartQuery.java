package com.talrera.bean.im;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** The query of the game-start iq: req (StartNew) going out; the new game's state coming back. */
@Root(name = "query", strict = false)
public class GameStartQuery {
    @Attribute(required = false)
    public String xmlns;
    @Element(required = false)
    public String req;
    @Element(required = false)
    public String flow;
    @Element(required = false)
    public String reverseMsg;
    @Element(required = false)
    public int callMachineLeftTime;
    @Element(required = false)
    public int welfarePutDoll;
    @Element(required = false)
    public int onePutDoll;
    /** Balance after the start. */
    @Element(required = false)
    public String amount;
    @Element(required = false)
    public String revive_amount;
    @Element(required = false)
    public GameStartSendIq.GuaranteeCatch guaranteeCatch;
    /** Error 1324 (doll gone): the doll offered instead and the seconds to decide. */
    @Element(required = false)
    public String changeDollId;
    @Element(required = false)
    public String dollPrice;
    @Element(required = false)
    public String dollName;
    @Element(required = false)
    public String leftTime;
}
