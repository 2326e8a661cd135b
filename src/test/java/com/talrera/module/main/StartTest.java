/*
 * Tests the app's start, ID sign-in, forced sign-out and session renewal in Robolectric against
 * StandIns servers that StandInSetup starts before each test and stops after it. Each test seeds
 * MMKV, builds WelcomeActivity, LoginActivity or HomeActivity, and reads the intent of the next
 * started activity through nextStarted, which advances the main looper while the server threads
 * answer. Sign-in state is the JSON under save_my_account_data, written by signedIn and checked
 * after sign-in or sign-out. Each test that builds HomeActivity destroys it before ending.
 */
package com.talrera.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.google.gson.JsonParser;
import com.talrera.bean.ErrorCode;
import com.talrera.compose.bean.IMSignalInfo;
import com.talrera.module.account.Account;
import com.talrera.module.app.App;
import com.talrera.module.common.StatementDialog;
import com.tencent.mmkv.MMKV;
import com.zalnelin.quzhua.R;
import com.talrera.net.StandInSetup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.List;

import de.greenrobot.event.EventBus;
import standin.StandIns;

/** The start, sign-in, kick and home against the server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private StandIns servers;

    @Before
    public void start() throws Exception {
        // Every test gets fresh servers whose welcome answer carries an empty coverList; a test
        // that needs covers sets its own answer.
        servers = StandInSetup.start(true);
        servers.state.setAnswer("app/welcome", JsonParser.parseString("{\"code\":200,\"data\":{\"coverList\":[]}}"));
        // App.myAccount is static, so it is cleared to keep an account from an earlier test out of
        // memory.
        App.myAccount = null;
    }

    @After
    public void stop() throws Exception {
        StandInSetup.stop(servers);
    }

    /**
     * Writes the two MMKV entries a signed-in start reads: check_statement_dialog false and the
     * account JSON for user 10001, so "t10001" yields
     * {"data":{"token":"t10001","userId":"10001"}}. With the key unset, as in
     * refusingTheStatementClosesTheApp, the statement dialog appears.
     */
    private static void signedIn(String token) {
        MMKV.defaultMMKV().encode("check_statement_dialog", false);
        MMKV.defaultMMKV().encode("save_my_account_data", "{\"data\":{\"token\":\"" + token + "\",\"userId\":\"10001\"}}");
    }

    /** Runs the main looper (and lets the servers answer) until the app starts an activity. */
    private static Intent nextStarted() throws InterruptedException {
        // Up to 100 rounds of 30 ms real sleep and 100 ms looper time, about 3 s of wall clock and
        // 10 s of main-thread time, before failing.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // getNextStartedActivity consumes the intent, so each call returns a newer start or
            // null.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) return next;
        }
        throw new AssertionError("no activity started");
    }

    @Test
    public void theStartOpensHomeWithASavedToken() throws Exception {
        signedIn("t10001");
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Intent next = nextStarted();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("from_welcome_activity", false));
    }

    @Test
    public void theStartOpensLoginWithoutAToken() throws Exception {
        MMKV.defaultMMKV().encode("check_statement_dialog", false);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Intent next = nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("action_outlogin", next.getAction());
    }

    @Test
    public void aSplashCoverThatCannotBeShownStillLeadsToLogin() throws Exception {
        MMKV.defaultMMKV().encode("check_statement_dialog", false);
        // A video that the player cannot open.
        servers.state.setAnswer("app/welcome", JsonParser.parseString(
                "{\"code\":200,\"data\":{\"coverList\":[{\"photos\":\"\",\"video\":\"splash.mp4\",\"hide\":1}]}}"));
        // The IOException fires only for this exact data source, so the URI must match the one
        // built from LOADIMAGE_URL and the answer's video name for the failure to occur.
        ShadowMediaPlayer.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse(App.LOADIMAGE_URL + "splash.mp4")), new IOException("cannot open"));
        ActivityController<WelcomeActivity> video = Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The first WelcomeActivity is destroyed so only one is live while the GIF cover is tried.
        video.pause().stop().destroy();
        // A GIF that does not load (the server's image is no GIF).
        servers.state.setAnswer("app/welcome", JsonParser.parseString(
                "{\"code\":200,\"data\":{\"coverList\":[{\"photos\":\"{base}img/splash.gif\",\"hide\":1}]}}"));
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void refusingTheStatementClosesTheApp() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Runs posted work so the statement fragment is committed and its dialog exists before the
        // lookup.
        shadowOf(Looper.getMainLooper()).idle();
        StatementDialog statement = (StatementDialog) ((WelcomeActivity) welcome).getSupportFragmentManager()
                .findFragmentByTag("statementDialog");
        statement.getDialog().findViewById(R.id.negative).performClick();
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void signingInWithTheIdReachesHomeAndKeepsTheAccount() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.xi).performClick();
        ((EditText) login.findViewById(R.id.kp)).setText("10001");
        ((EditText) login.findViewById(R.id.ko)).setText("t10001");
        login.findViewById(R.id.ab8).performClick();
        // peekNextStartedActivity leaves the queue unchanged; null means the first sign-in tap
        // started nothing.
        assertNull("the agreement is not ticked yet", shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        login.findViewById(R.id.adh).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        login.findViewById(R.id.ab8).performClick();
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        Account saved = JSON.parseObject(MMKV.defaultMMKV().decodeString("save_my_account_data"), Account.class);
        // The saved token extends the typed one after a dash, so it is the servers' answer and not
        // a copy of t10001.
        assertTrue(saved.data.token, saved.data.token.startsWith("t10001-"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void aKickReturnsToLogin() throws Exception {
        signedIn("t10001");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        Activity home = controller.get();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        // Posted on the default EventBus, reaching whatever subscribers HomeActivity registered
        // during setup.
        EventBus.getDefault().post(new IMSignalInfo(0));
        Intent next = nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertNull(MMKV.defaultMMKV().decodeString("save_my_account_data"));
        // Finished is not destroyed here: its lobby would stay subscribed to the events of the next tests.
        controller.pause().stop().destroy();
    }

    @Test
    public void aSessionTheServerRefusesReturnsToLogin() throws Exception {
        signedIn("t10001");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        // HomeActivity is made top of the running-task list before the error is posted, as
        // StartRun.onTop does for every screen.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = home.get().getComponentName();
        shadowOf((ActivityManager) home.get().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
        EventBus.getDefault().post(new ErrorCode(303, servers.backend.url(), "登录失效"));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(MMKV.defaultMMKV().decodeString("save_my_account_data"));
        home.pause().stop().destroy();
    }

    @Test
    public void anInvalidSessionIsRenewedQuietly() throws Exception {
        signedIn("t10001");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        EventBus.getDefault().post(new IMSignalInfo(1));
        // Polls for up to about 3 s for the in-memory token to change; this loop only sleeps and
        // never idles the looper.
        for (int i = 0; i < 100 && App.myAccount.data.token.equals("t10001"); i++) Thread.sleep(30);
        assertTrue(App.myAccount.data.token, App.myAccount.data.token.startsWith("t10001-"));
        // The renewed token must reach MMKV as well as memory.
        assertTrue(MMKV.defaultMMKV().decodeString("save_my_account_data").contains(App.myAccount.data.token));
        home.pause().stop().destroy();
    }
}
