package com.talrera.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.talrera.module.app.AppConfig;
import com.talrera.module.main.WebViewActivity;
import com.zalnelin.quzhua.R;
import com.talrera.net.StandInSetup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.StandIns;

/** The app's web page (WebViewActivity + WebViewFragment) on pages of the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    private StandIns servers;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        servers = StandInSetup.start(false);
    }

    @After
    public void stop() throws Exception {
        StandInSetup.stop(servers);
    }

    /**
     * setup() runs create, start and resume, and that is when the page load is issued.
     */
    private WebViewActivity open(Intent intent) {
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    private static android.webkit.WebView web(WebViewActivity activity) {
        return (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) activity.findViewById(R.id.aec)).getView();
    }

    @Test
    public void aStandInPageLoadsAndBackWalksTheHistoryThenCloses() throws Exception {
        String page = AppConfig.H5_URL + "question";
        WebViewActivity activity = open(new Intent(context, WebViewActivity.class).putExtra("url", page));
        ShadowWebView web = shadowOf(web(activity));
        assertEquals(page, web.getLastLoadedUrl());
        assertTrue(new String(new URL(page).openStream().readAllBytes(), StandardCharsets.UTF_8).contains("常见问题"));
        // The title is fed to the chrome client by hand, as a real load would deliver it.
        web.getWebChromeClient().onReceivedTitle(web(activity), "常见问题");
        assertEquals("常见问题", ((android.widget.TextView) activity.findViewById(R.id.abs)).getText().toString());

        // The shadow's goBack pops one entry, so the first back goes back in the page; with one
        // entry left the second back finishes the activity.
        web.pushEntryToHistory(page);
        web.pushEntryToHistory(AppConfig.H5_URL + "activity");
        activity.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aViewIntentOpensItsLinkOverHttps() {
        // A custom scheme is replaced by https with host and path kept, and a link with no scheme
        // gets https put in front.
        assertEquals("https://127.0.0.1/h5/question", shadowOf(web(open(new Intent(Intent.ACTION_VIEW,
                Uri.parse("quzhua://127.0.0.1/h5/question"))))).getLastLoadedUrl());
        assertEquals("https://www.example.com/page", shadowOf(web(open(new Intent(Intent.ACTION_VIEW,
                Uri.parse("www.example.com/page"))))).getLastLoadedUrl());
    }

    @Test
    public void withoutANetworkTheNoNetworkViewShowsAndATapLoadsThePage() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the activity shows noNet and issues no load at all.
        shadowOf(cm).setActiveNetworkInfo(null);
        WebViewActivity activity = open(new Intent(context, WebViewActivity.class).putExtra("url", AppConfig.H5_URL + "question"));
        View noNet = activity.findViewById(R.id.vh);
        assertEquals(View.VISIBLE, noNet.getVisibility());
        assertEquals(null, shadowOf(web(activity)).getLastLoadedUrl());

        // A connected Wi-Fi network restored before the tap lets the tap hide noNet and load the
        // original url.
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        noNet.performClick();
        assertEquals(View.GONE, noNet.getVisibility());
        assertEquals(AppConfig.H5_URL + "question", shadowOf(web(activity)).getLastLoadedUrl());
    }
}
