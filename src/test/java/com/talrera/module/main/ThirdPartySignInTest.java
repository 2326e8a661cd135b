/*
 * Tests third-party sign-in on LoginActivity, and the push data in the sign-in request, against
 * StandIns servers. The other apps are installed by adding a bare PackageInfo to the shadow
 * package manager, and their replies are driven through calls such as KwaiAuthAPI.answer,
 * DouYinOpenApi.answerAuthorize and PushClient.issuedRegId. The test instance subscribes to
 * EventBus, so the ThirdPartyRespond posted during a sign-in is kept in `posted` for the
 * assertions. After each test the static push and HMS state the tests change is cleared.
 */
package com.talrera.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.dorsavik.push.MixPushManager;
import com.google.gson.JsonParser;
import com.kwai.auth.KwaiAuthAPI;
import com.talrera.bean.other.LoginBean;
import com.talrera.compose.bean.ThirdPartyRespond;
import com.talrera.module.app.App;
import com.vivo.push.PushClient;
import com.zalnelin.quzhua.R;
import com.zalnelin.quzhua.douyinapi.DouYinEntryActivity;
import com.zalnelin.quzhua.thirdparty.ThirdPartySdkBridge;
import com.talrera.net.StandInSetup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;

import de.greenrobot.event.EventBus;
import standin.StandIns;

/** Third-party sign-in on the login screen: KuaiShou and Douyin through ThirdPartySdkBridge, and the push token sent along. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartySignInTest {
    private StandIns servers;
    /**
     * Last ThirdPartyRespond received by onEvent; null until one is posted.
     */
    private ThirdPartyRespond posted;

    @Before
    public void start() throws Exception {
        servers = StandInSetup.start(false);
        App.myAccount = null;
        // This EventBus finds subscriber methods by the name onEvent, so registering routes
        // ThirdPartyRespond posts there.
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() throws Exception {
        // Unregistered so this instance receives no events posted in later tests.
        EventBus.getDefault().unregister(this);
        StandInSetup.stop(servers);
        // The vivo reg id, the hms.account property and MixPushManager's private client, reset by
        // reflection, would otherwise carry into the next test.
        PushClient.issuedRegId = null;
        System.clearProperty("hms.account");
        ReflectionHelpers.setStaticField(MixPushManager.class, "mixPushClient", null);
    }

    public void onEvent(ThirdPartyRespond respond) {
        posted = respond;
    }

    /**
     * Only a package name is set, which is enough for the lookups by name checked in
     * theBridgeFindsKuaiShouAndDouyinByName.
     */
    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(App.app.getPackageManager()).installPackage(info);
    }

    /** The login screen with the agreement ticked. */
    private static Activity login() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.adh).performClick();
        return login;
    }

    /** Runs the main looper (and lets the servers answer) until the app starts an activity. */
    private static Intent nextStarted() throws InterruptedException {
        // Same polling as StartTest.nextStarted, up to about 3 s real time, reading starts from
        // App.app's shadow.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(App.app).getNextStartedActivity();
            if (next != null) return next;
        }
        throw new AssertionError("no activity started");
    }

    /**
     * Twenty rounds, about 0.6 s real and 2 s looper time, for flows that end in a toast rather
     * than an activity start, where nextStarted would fail.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void theBridgeFindsKuaiShouAndDouyinByName() {
        ThirdPartySdkBridge.INSTANCE.init(App.app);
        assertEquals("ks000000000000000", KwaiAuthAPI.getInstance().getAppId());
        // The Douyin check takes an Activity, so a bare one is built for it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(ThirdPartySdkBridge.INSTANCE.isKuaiShouInstalled());
        assertFalse(ThirdPartySdkBridge.INSTANCE.isDouyinInstalled(activity));
        // KuaiShou counts as installed through com.kuaishou.nebula here and com.smile.gifmaker in
        // the other tests, so either package passes.
        install("com.kuaishou.nebula");
        install(DouYinOpenApi.DOUYIN_PACKAGE);
        assertTrue(ThirdPartySdkBridge.INSTANCE.isKuaiShouInstalled());
        assertTrue(ThirdPartySdkBridge.INSTANCE.isDouyinInstalled(activity));
    }

    @Test
    public void kuaiShouSignInPostsItsUserAndTheLoginScreenSignsIn() throws Exception {
        install("com.smile.gifmaker");
        Activity login = login();
        login.findViewById(R.id.login_ks).performClick();
        // nextStarted then lets the servers answer until the login screen starts HomeActivity.
        KwaiAuthAPI.answer("ks-code");
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("ks", posted.platform);
        assertEquals("ks10001", posted.user.unionId);
        assertEquals("ksat10001", posted.user.accessToken);
        assertEquals("快手玩家", posted.user.nick);
        assertTrue(login.isFinishing());
    }

    @Test
    public void douyinSignInPostsItsCodeAndTheLoginScreenSignsIn() throws Exception {
        install(DouYinOpenApi.DOUYIN_PACKAGE);
        Activity login = login();
        login.findViewById(R.id.a8l).performClick();
        DouYinOpenApi.answerAuthorize(App.app, "dy-code");
        // The authorize answer starts DouYinEntryActivity; building it through create alone is
        // enough for the sign-in to continue, and the second nextStarted waits for HomeActivity.
        Robolectric.buildActivity(DouYinEntryActivity.class, nextStarted()).create();
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("dy", posted.platform);
        // For Douyin the posted accessToken is the authorization code itself, while the KuaiShou
        // test posts a distinct token.
        assertEquals("dy-code", posted.user.accessToken);
    }

    @Test
    public void huaweiIdSignInFailsWithoutTheServiceAndSignsInWithTheDevicesAccount() throws Exception {
        Activity login = login();
        login.findViewById(R.id.login_hw).performClick();
        // The first tap, with hms.account unset, ends in a toast, so settle is used rather than
        // nextStarted.
        settle();
        assertEquals("登录失败，请检查是否安装HMS服务", ShadowToast.getTextOfLatestToast());
        System.setProperty("hms.account", "{\"accessToken\":\"hwat1\",\"unionId\":\"hw1\",\"nick\":\"华为玩家\",\"avatar\":\"\",\"city\":\"深圳\"}");
        login.findViewById(R.id.login_hw).performClick();
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void aCancelledOrFailedSignInShowsItsMessage() throws Exception {
        Activity login = login();
        login.findViewById(R.id.login_ks).performClick();
        // With no KuaiShou package installed the tap ends in a toast before any auth request.
        assertEquals("请先安装快手", ShadowToast.getTextOfLatestToast());
        install("com.smile.gifmaker");
        login.findViewById(R.id.login_ks).performClick();
        // A null code takes the cancelled path.
        KwaiAuthAPI.answer(null);
        settle();
        assertEquals("登录取消", ShadowToast.getTextOfLatestToast());
        // The access_token answer now fails with result 0; its error_msg appears in the toast and
        // the login screen stays open.
        servers.state.setAnswer("ks/oauth2/access_token", JsonParser.parseString("{\"result\":0,\"error_msg\":\"code已过期\"}"));
        login.findViewById(R.id.login_ks).performClick();
        KwaiAuthAPI.answer("old-code");
        settle();
        assertEquals("登录失败，错误信息为code已过期", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void signInSendsThePushTypeAndToken() throws Exception {
        // With the manufacturer and package set to vivo's, register yields channelName vivo and
        // the issuedRegId as the token.
        ShadowBuild.setManufacturer("vivo");
        install("com.vivo.pushservice");
        PushClient.issuedRegId = "vivo-2";
        MixPushManager.getInstance().register(App.app, App.app);
        settle();
        // A new LoginBean's map already carries the registered channel and token, the latter as
        // both channelToken and pushToken.
        Map<String, String> sent = new LoginBean().toMap();
        assertEquals("vivo", sent.get("channelName"));
        assertEquals("vivo-2", sent.get("channelToken"));
        assertEquals("vivo-2", sent.get("pushToken"));
    }
}
