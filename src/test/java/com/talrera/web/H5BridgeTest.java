package com.talrera.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;
import org.robolectric.RuntimeEnvironment;

import com.talrera.compose.share.WxShareActivity;
import com.talrera.module.app.App;
import com.talrera.module.app.AppConfig;
import com.talrera.wawaji.card.CollectCardActivity;
import com.zalnelin.quzhua.R;
import com.zalnelin.quzhua.moudle.login.WebViewActivity;
import com.talrera.net.StandInSetup;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.function.BooleanSupplier;

import kotlin.Pair;
import standin.StandIns;

/** What a page's calls of the bridge (AndroidJavaScript) reach: the page's callback, a dialog, a screen, a saved file. */
@RunWith(RobolectricTestRunner.class)
public class H5BridgeTest {
    private StandIns servers;
    private ActivityController<WebViewActivity> controller;
    private WebViewActivity activity;
    private WebView web;
    private WebViewActivity.AndroidJavaScript bridge;

    @Before
    public void start() throws Exception {
        servers = StandInSetup.start(false);
        // setup() takes the activity through create, start and resume, so the web view and its
        // registered interface exist before any test runs.
        controller = Robolectric.buildActivity(WebViewActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                WebViewActivity.class).putExtra("url", AppConfig.H5_URL + "activity")).setup();
        activity = controller.get();
        web = activity.findViewById(R.id.h5_web);
        // The bridge object is taken from the shadow web view, so tests call its methods on the
        // test thread with no page script running.
        bridge = (WebViewActivity.AndroidJavaScript) shadowOf(web).getJavascriptInterface("android");
    }

    @After
    public void stop() throws Exception {
        StandInSetup.stop(servers);
    }

    /**
     * Idles first because bridge calls may post their work to the main thread before a screen is
     * started.
     */
    private Intent started() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Null until the activity evaluates script into the page; afterwards only the latest call is
     * kept.
     */
    private String pageCall() {
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    /**
     * Polls up to 100 times, 50 ms apart (about 5 s), idling the main looper each round so results
     * posted from worker threads get delivered; fails if the condition never holds.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void screensOpenFromThePage() {
        bridge.openSubpage(AppConfig.H5_URL + "tutorial", "教程", true);
        Intent sub = started();
        assertEquals(WebViewActivity.class.getName(), sub.getComponent().getClassName());
        assertEquals("教程", sub.getStringExtra("title"));
        bridge.openWebViewLink("app://other");
        assertNull(started());
        bridge.openWebViewLink("app://cardCollect");
        assertEquals(CollectCardActivity.class.getName(), started().getComponent().getClassName());
        bridge.openWxShare("{\"title\":\"t\",\"url\":\"https://x\",\"scene\":1}");
        assertEquals(WxShareActivity.class.getName(), started().getComponent().getClassName());
        // With true, the link is started at once as a view intent carrying it as data.
        bridge.confirmMiniProgram(true, "weixin://dl/business");
        assertEquals("weixin://dl/business", started().getDataString());
    }

    @Test
    public void anUnconfirmedMiniProgramAsksFirst() {
        bridge.confirmMiniProgram(false, "weixin://dl/business");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Without confirmation, a dialog fragment is shown in place of starting; its positive
        // button then starts the same intent.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().getFragments().get(0);
        dialog.requireView().findViewById(R.id.positive).performClick();
        assertEquals("weixin://dl/business", started().getDataString());
    }

    @Test
    public void payments() {
        ViewGroup content = activity.findViewById(R.id.h5_content);
        // Pay type 28 with a path adds a second child to the content container; back removes it
        // before the activity handles back itself.
        bridge.nativePay("{\"payType\":\"28\",\"zfbPath\":\"" + AppConfig.H5_URL + "activity\"}");
        assertEquals(2, content.getChildCount());
        activity.onBackPressed();
        assertEquals(1, content.getChildCount());
        // no WeChat here: the mini-program payment is dropped
        bridge.nativePay("{\"payType\":\"41\",\"wxMiniId\":\"gh_1\",\"wxMiniPath\":\"pages/pay\"}");
        assertNull(started());
        // Input that isn't JSON ends in a toast rather than an exception.
        bridge.nativePay("not json");
        assertEquals("支付请求异常，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imagesMediaAndPushLinksComeBackToThePage() throws Exception {
        bridge.imageToBase64("i1", servers.backend.url() + "img/a.png");
        waitFor(() -> pageCall() != null && pageCall().startsWith("window.app.imageResult({\"id\":\"i1\",\"success\":true,\"data\":\"iVBOR"));

        bridge.downloadMedia("{\"id\":\"m1\",\"source\":\"" + servers.backend.url() + "img/b.png\",\"type\":\"image\"}");
        waitFor(() -> pageCall().startsWith("window.app.downloadResult({\"id\":\"m1\",\"success\":true"));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The saved image is inserted into the media store under the source's file name.
        assertEquals("b.png", shadowOf(activity.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString("_display_name"));

        // A pending push link is handed to the page once and then cleared.
        App.pendingPushInfo = new Pair<>("https://h5/x", false);
        bridge.runNativeJumpUrl(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("window.app.nativeJumpUrl(" + JSONObject.quote("https://h5/x") + ")", pageCall());
        assertNull(App.pendingPushInfo);
    }

    @Test
    public void theHmsSignInFailsHereAndTellsTheUser() {
        bridge.hwLogin();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("登录失败，请检查是否安装HMS服务", ShadowToast.getTextOfLatestToast());
        // The failed sign-in leaves no pending login request behind.
        assertNull(activity.getPendingLoginRequest());
    }

    @Test
    public void aClosedPageIsNoLongerServed() {
        // After destroy the bridge object still exists, but a call on it no longer starts a
        // screen.
        controller.pause().stop().destroy();
        bridge.openSubpage(AppConfig.H5_URL + "tutorial", "教程", false);
        assertNull(started());
    }
}
