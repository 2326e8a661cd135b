package com.talrera.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.talrera.bean.Data;
import com.talrera.bean.ErrorCode;
import com.talrera.bean.other.LoginBean;
import com.talrera.compose.bean.BaseEntity;
import com.talrera.compose.bean.Lock;
import com.talrera.module.account.Account;
import com.talrera.module.app.App;
import com.talrera.net.DollService;
import com.tencent.mmkv.MMKV;

import de.greenrobot.event.EventBus;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Signs in again with the current session (the server reported it invalid on the IM line), off
 * the main thread. The new account data replaces the old and is stored; a session the server
 * refuses (303/304) is posted as ErrorCode, which sends the user to sign in. While it runs, lock
 * keeps the IM client from reconnecting on its own.
 */
public class QuietLoginRunner implements Runnable {
    public static final Lock lock = new Lock();

    private final String sid;

    public QuietLoginRunner(String sid) {
        this.sid = sid;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(sid) || lock.locking) return;
        lock.locking = true;
        try {
            LoginBean bean = new LoginBean();
            bean.loginToken = sid;
            Call<BaseEntity<Data>> call = App.retrofit.create(DollService.class).login(bean.toMap());
            Response<BaseEntity<Data>> response = call.execute();
            BaseEntity<Data> body = response.body();
            if (body == null || !TextUtils.equals(sid, Account.curSid())) return;
            if (body.code == 200 && body.data != null) {
                App.myAccount.data = body.data;
                MMKV.defaultMMKV().encode(APPUtils.ACCOUNT_KEY, JSON.toJSONString(App.myAccount));
                LogUtil.dx("静默登录成功");
            } else if (body.code == 303 || body.code == 304) {
                EventBus.getDefault().post(new ErrorCode(body.code, call.request().url().toString(), body.msg));
            }
        } catch (Exception e) {
            LogUtil.dx("静默登录失败：" + e);
        } finally {
            lock.locking = false;
        }
    }
}
