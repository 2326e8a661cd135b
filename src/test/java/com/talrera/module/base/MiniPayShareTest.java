/*
 * Exercises BaseActivity's handling of mini-program events and of share results under Robolectric,
 * with local servers and the DCUniMPSDK host driven directly. Each test starts the servers, signs
 * in and builds a bare Host activity, then registers itself on the default EventBus so that
 * ShareRespond and LogInfo posts land in shares and logs. The mini program sends events through
 * emit, and its replies are read back from the SDK's inbox. waitFor turns each asynchronous step
 * into polling of the main looper.
 */
package com.talrera.module.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.dorsavik.minisdk.MiniManager;
import com.google.gson.JsonParser;
import com.talrera.compose.bean.LogInfo;
import com.talrera.compose.bean.ShareRespond;
import com.talrera.module.app.App;
import com.talrera.module.common.ShareDialog;
import com.talrera.util.WebShareParam;
import com.zalnelin.quzhua.R;
import com.talrera.net.StandInSetup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import de.greenrobot.event.EventBus;
import io.dcloud.feature.sdk.DCUniMPSDK;
import standin.StandIns;

/** BaseActivity's mini-program pay event and share results, against the backend and UniMP host stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class MiniPayShareTest {
    /**
     * Gives BaseActivity only a layout and an empty initData, so whatever the tests observe comes
     * from BaseActivity itself.
     */
    public static class Host extends BaseActivity {
        @Override
        protected int getContentView() {
            return R.layout.activity_mini_dialog;
        }

        @Override
        protected void initData() {
        }
    }

    private StandIns servers;
    private Host host;
    /**
     * Both lists belong to one test, since JUnit creates a new instance of the class for each test
     * method.
     */
    private final List<ShareRespond> shares = new ArrayList<>();
    private final List<String> logs = new ArrayList<>();

    /**
     * The default EventBus finds subscriber methods by the name onEvent and by their parameter
     * type, so each posted ShareRespond or LogInfo reaches one of these two methods.
     */
    public void onEvent(ShareRespond respond) {
        shares.add(respond);
    }

    public void onEvent(LogInfo info) {
        logs.add(info.message);
    }

    @Before
    public void start() throws Exception {
        servers = StandInSetup.start(false);
        StandInSetup.signIn();
        host = Robolectric.buildActivity(Host.class).setup().get();
        // Registration comes after the activity is set up, so events posted during its creation
        // are not collected.
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() throws Exception {
        // Unregistering first keeps this instance from receiving events while the mini program
        // closes and during later tests.
        EventBus.getDefault().unregister(this);
        MiniManager.getInstance().closeCurrentUni();
        StandInSetup.stop(servers);
    }

    /**
     * Polls up to 500 times. Each round runs every task queued on the main looper and returns the
     * supplier's value if it is not null; otherwise it sleeps 10 ms so other threads can answer,
     * for about five seconds of sleep in all before it fails.
     */
    private static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            if (v != null) return v;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    @Test
    public void aMiniProgramPayLeftUnpaidAnswersTheMiniProgramWithPayFail() throws Exception {
        MiniManager.getInstance().openUniToPath("pages/loading/index?path=mall");
        // Cleared after opening, so the inbox holds only the replies to the pay event.
        DCUniMPSDK.getInstance().inbox.clear();
        DCUniMPSDK.getInstance().emit("pay", "{\"productId\":\"p6\",\"productType\":\"coin\",\"payType\":\"ali\",\"price\":\"6\"}");
        // The pay event starts a page for a result; sending back RESULT_CANCELED with no data
        // plays a payment that was never made.
        ShadowActivity.IntentForResult page = waitFor(() -> shadowOf(host).getNextStartedActivityForResult());
        assertEquals(9988, page.requestCode);
        shadowOf(host).receiveResult(page.intent, Activity.RESULT_CANCELED, null);
        List<String> inbox = DCUniMPSDK.getInstance().inbox;
        // Returning null while the inbox is empty makes waitFor stop at the first reply.
        waitFor(() -> inbox.isEmpty() ? null : inbox);
        // Exactly one reply, including its trailing space, is expected, and the server balance
        // must still be 100.
        assertEquals(List.of("payFail "), inbox);
        assertEquals(100, servers.state.balance());
    }

    @Test
    public void anUpdateInstallsTheServedPackageAndRefusesOneWhoseMd5Differs() throws Exception {
        String page = "pages/loading/index?path=mall";
        MiniManager mini = MiniManager.getInstance();
        mini.openUniToPath(page);
        DCUniMPSDK.getInstance().emit("update", "{\"version\":\"1.0.1\"}");
        // Returning true or null adapts a boolean condition to waitFor, which stops at the first
        // non-null value.
        waitFor(() -> "1.0.1".equals(mini.getMiniVersionInfo().optString("name")) ? true : null);
        assertEquals(page, DCUniMPSDK.getInstance().currentPage());
        // 1.0.2 is served, with an md5 that is not its own.
        servers.state.data.getAsJsonObject("mini").getAsJsonObject("quzhua.wgt").getAsJsonObject("version").addProperty("name", "1.0.2");
        servers.state.setAnswer("php/mini/md5", JsonParser.parseString("{\"code\":200,\"msg\":\"ok\",\"data\":\"0123456789abcdef0123456789abcdef\"}"));
        DCUniMPSDK.getInstance().emit("update", "{\"version\":\"1.0.2\"}");
        // The refusal shows only through the LogInfo events, which are polled until one line
        // contains md5不符.
        waitFor(() -> logs.stream().filter(line -> line.contains("md5不符")).findFirst().orElse(null));
        // The installed version stays 1.0.1 and the open page is not changed.
        assertEquals("1.0.1", mini.getMiniVersionInfo().optString("name"));
        assertEquals(page, DCUniMPSDK.getInstance().currentPage());
    }

    @Test
    public void aQqShareResultIsToastedAsQq() throws Exception {
        WebShareParam param = new WebShareParam();
        param.title = "抓到啦";
        ShareDialog dialog = ShareDialog.newInstance(host, param);
        // Idling runs the pending fragment transaction, so that requireView finds the dialog's
        // view.
        dialog.showAllowingLoss(host.getSupportFragmentManager(), null);
        shadowOf(Looper.getMainLooper()).idle();
        dialog.requireView().findViewById(R.id.share_qq).performClick();
        ShadowActivity.IntentForResult qq = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(10103, qq.requestCode);
        // The cancelled result goes back through the activity, and idling delivers it before the
        // checks.
        shadowOf(host).receiveResult(qq.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The result is posted once, as a ShareRespond for platform qq with code 2, and the latest
        // toast reads 分享取消.
        assertEquals(1, shares.size());
        assertEquals("qq", shares.get(0).sharePlatform);
        assertEquals(2, shares.get(0).code);
        assertEquals("分享取消", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }
}
