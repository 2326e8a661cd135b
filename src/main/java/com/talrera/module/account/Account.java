package com.talrera.module.account;

import android.text.TextUtils;

import com.talrera.bean.Data;
import com.talrera.module.app.App;

import java.io.Serializable;

/**
 * The signed-in user (App.myAccount). It is kept as JSON in MMKV under "save_my_account_data" and
 * in saved instance state. The static helpers read App.myAccount and treat a missing account or
 * data as signed out.
 */
public class Account implements Serializable {
    public Data data;

    private static Data current() {
        return App.myAccount == null ? null : App.myAccount.data;
    }

    public static String curUid() {
        Data data = current();
        return data == null || data.userId == null ? "" : data.userId;
    }

    /** The session id: the token the server gave at sign-in. */
    public static String curSid() {
        Data data = current();
        return data == null || data.token == null ? "" : data.token;
    }

    /** The IM stream is opened in its first form (no service attribute), the one the server speaks. */
    public static boolean isUseNewStream() {
        return false;
    }

    public static boolean isSidInvalid() {
        return TextUtils.isEmpty(curSid());
    }

    public static boolean isNewUser() {
        Data data = current();
        return data != null && data.newUser;
    }

    /** WeChat payment is on for this user. */
    public static boolean payWx() {
        Data data = current();
        return data != null && data.switchData != null && data.switchData.payWx;
    }
}
