package com.talrera.module.app;

import com.talrera.compose.im.IMReceiverHandler;
import com.talrera.compose.util.AppExecutors;
import com.talrera.compose.util.LogUtil;
import com.talrera.module.account.Account;
import com.talrera.module.repository.AppDatabase;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import de.greenrobot.event.EventBus;

/**
 * The app's handler of the IM line (IMClient makes it by name, see App.delayRun): a message is counted unread for
 * the signed-in user under its type (the message's type attribute) and goes out on EventBus, anything unknown to the log.
 */
public class AppIMReceiverHandler extends IMReceiverHandler {
    private static final Pattern TYPE = Pattern.compile("^<message[^>]*\\stype=\"([^\"]+)\"");

    @Override
    public void handleMsgReceived(String msg) {
        Matcher type = TYPE.matcher(msg);
        if (type.find()) {
            String uid = Account.curUid(), name = type.group(1);
            AppExecutors.diskIO().execute(() -> AppDatabase.getInstance(App.mContext).unreadDao().addUnread(uid, name));
        }
        EventBus.getDefault().post(msg);
    }

    @Override
    public void handleCustomMsgReceived(String msg) {
        LogUtil.dx("im unknown: " + msg);
    }
}
