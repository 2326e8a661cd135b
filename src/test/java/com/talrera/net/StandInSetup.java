package com.talrera.net;

import com.talrera.bean.Data;
import com.talrera.module.account.Account;
import com.talrera.module.app.App;
import com.talrera.module.app.AppConfig;

import java.io.IOException;

import standin.StandIns;

/** The tests' server stand-ins on free loopback ports, with the app pointed at them as a run's settings do. */
public final class StandInSetup {
    private StandInSetup() {
    }

    /** Starts the backend (with im, also the IM server, where the app's IM line then goes) and points Retrofit at it. */
    public static StandIns start(boolean im) throws IOException {
        StandIns servers = new StandIns(StandIns.DEFAULT_DATA, 0, im ? 0 : -1);
        System.setProperty("quzhua.api", servers.backend.url());
        if (im) System.setProperty("quzhua.im.port", String.valueOf(servers.im.port()));
        AppConfig.initRetrofit();
        return servers;
    }

    public static void stop(StandIns servers) throws IOException {
        System.clearProperty("quzhua.api");
        System.clearProperty("quzhua.im.port");
        servers.close();
    }

    /** The stand-in account (10001) signed in; its data, for a test to fill further. */
    public static Data signIn() {
        App.myAccount = new Account();
        App.myAccount.data = new Data();
        App.myAccount.data.userId = "10001";
        App.myAccount.data.token = "t10001";
        return App.myAccount.data;
    }
}
