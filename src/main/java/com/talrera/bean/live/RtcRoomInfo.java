package com.talrera.bean.live;

import java.io.Serializable;

/** The RTC room of a machine's video: the RTC app id and the viewer's token. */
public class RtcRoomInfo implements Serializable {
    public String appId;
    public String accessToken;
}
