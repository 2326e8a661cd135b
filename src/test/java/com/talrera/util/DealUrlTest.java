package com.talrera.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.talrera.module.main.WebViewActivity;
import com.talrera.module.wwj.WaWaListNewActivity;
import com.talrera.wawaji.card.CollectCardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.dcloud.feature.sdk.DCUniMPSDK;

/** The app's links (APPUtils.dealUrl): a web page, a doll's rooms, the card collection, else a mini-program page. */
@RunWith(RobolectricTestRunner.class)
public class DealUrlTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Returns the next intent the shadow recorded, or null when dealUrl started no activity; each
     * read consumes one, so the routes checked in turn don't see each other's intents.
     */
    private Intent open(String url) {
        APPUtils.dealUrl(activity, url);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachRouteOpensItsScreen() {
        Intent web = open("https://h5/x");
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://h5/x", web.getStringExtra("url"));

        Intent rooms = open("app://listOrRoom?dollId=101&playTypeId=2");
        assertEquals(WaWaListNewActivity.class.getName(), rooms.getComponent().getClassName());
        assertEquals("101", rooms.getStringExtra("doll"));
        assertEquals("2", rooms.getStringExtra("playTypeId"));
        // The query may follow the path with & instead of ?, and the doll id is still read.
        assertEquals("102", open("app://listOrRoom&dollId=102").getStringExtra("doll"));

        assertEquals(CollectCardActivity.class.getName(), open("app://cardCollect").getComponent().getClassName());

        assertNull(open("app://taskCenter?from=me"));
        assertEquals("pages/loading/index?path=taskCenter&from=me", DCUniMPSDK.getInstance().currentPage());

        assertNull(open("weixin://dl/business"));
    }
}
