package com.talrera.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talrera.module.common.adapter.RecyclerAdapter;
import com.talrera.module.main.ShopListActivity;
import com.zalnelin.quzhua.R;
import com.talrera.net.StandInSetup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.dcloud.feature.sdk.DCUniMPSDK;
import standin.StandIns;

/** The mall's product list against the backend stand-in: pages of 20, and a tap opens the product. */
@RunWith(RobolectricTestRunner.class)
public class ShopListTest {
    private StandIns servers;

    @Before
    public void start() throws Exception {
        servers = StandInSetup.start(false);
        JsonArray products = new JsonArray();
        for (int i = 1; i <= 25; i++) {
            JsonObject p = new JsonObject();
            p.addProperty("id", "p" + i);
            p.addProperty("name", "商品" + i);
            p.addProperty("images", "{base}img/p.png");
            p.addProperty("originalPrice", "0");
            p.addProperty("price", "9.90");
            products.add(p);
        }
        servers.state.data.getAsJsonObject("answers").getAsJsonObject("mall/shop/list")
                .getAsJsonObject("data").add("productList", products);
    }

    @After
    public void stop() throws Exception {
        StandInSetup.stop(servers);
    }

    /**
     * Up to 100 polls 50 ms apart; the final assert reports the size reached if it never matches.
     */
    private static void waitFor(RecyclerAdapter<?> adapter, int size) throws InterruptedException {
        for (int i = 0; i < 100 && adapter.getDataSize() != size; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(size, adapter.getDataSize());
    }

    @Test
    public void theListPagesAndATapOpensTheProduct() throws Exception {
        ShopListActivity activity = Robolectric.buildActivity(ShopListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShopListActivity.class).putExtra("type", -30)).setup().get();
        assertEquals("今日新品", ((TextView) activity.findViewById(R.id.abs)).getText().toString());
        RecyclerView rv = activity.findViewById(R.id.z0);
        RecyclerAdapter<?> adapter = (RecyclerAdapter<?>) rv.getAdapter();
        waitFor(adapter, 20);
        activity.onLoadMoreRequested();
        waitFor(adapter, 25);

        rv.measure(0, 0);
        // A tall enough area for the first rows to be laid out, since a click needs a laid-out
        // child.
        rv.layout(0, 0, 1080, 4000);
        rv.getChildAt(0).performClick();
        // The first row's id, p1, is passed on as the page's spuId.
        assertEquals("pages/loading/index?path=goodDetail&spuId=p1", DCUniMPSDK.getInstance().currentPage());
    }
}
