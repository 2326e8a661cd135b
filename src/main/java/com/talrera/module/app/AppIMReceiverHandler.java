package com.talrera.module.app;

import com.talrera.compose.im.IMReceiverHandler;
import com.talrera.compose.util.LogUtil;

import de.greenrobot.event.EventBus;

/** The app's handler of the IM line (IMClient makes it by name, see App.delayRun): a message goes out on EventBus, anything unknown to the log. */
public class AppIMReceiverHandler extends IMReceiverHandler {
    @Override
    public void handleMsgReceived(String msg) {
        EventBus.getDefault().post(msg);
    }

    @Override
    public void handleCustomMsgReceived(String msg) {
        LogUtil.dx("im unknown: " + msg);
    }
}
