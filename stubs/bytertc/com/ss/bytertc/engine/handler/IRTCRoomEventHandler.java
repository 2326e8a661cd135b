// Stand-in for the ByteDance RTC SDK: room events, called on the main looper; every method is optional.
package com.ss.bytertc.engine.handler;

import com.ss.bytertc.engine.UserInfo;

public abstract class IRTCRoomEventHandler {
    /** state 0 is a successful join of uid. */
    public void onRoomStateChanged(String roomId, String uid, int state, String extraInfo) {}

    public void onUserJoined(UserInfo userInfo, int elapsed) {}

    public void onUserLeave(String uid, int reason) {}
}
