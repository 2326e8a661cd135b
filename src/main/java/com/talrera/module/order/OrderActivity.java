/*
 * Opens the web order list at a chosen tab: it builds the H5 URL and places a WebViewFragment for
 * it in the container.
 */
package com.talrera.module.order;

import android.content.Context;
import android.content.Intent;

import com.talrera.module.app.AppConfig;
import com.talrera.module.base.BaseActivity;
import com.talrera.module.main.WebViewFragment;
import com.zalnelin.quzhua.R;

/** The user's orders at a tab (0 all, 1 to send, 2 on the way, 3 done): the web site's order page. */
public class OrderActivity extends BaseActivity {

    public static void start(Context context, int tab) {
        Intent intent = new Intent(context, OrderActivity.class);
        // The tab is passed on unchecked. If no extra is present, initData falls back to 0.
        intent.putExtra("tab", tab);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.an;
    }

    @Override
    protected void initData() {
        // H5_URL is joined directly with the path, so tab 2 gives H5_URL + "orderList?tab=2".
        String url = AppConfig.H5_URL + "orderList?tab=" + getIntent().getIntExtra("tab", 0);
        // commitAllowingStateLoss lets the transaction commit even after the activity has saved
        // its state.
        getSupportFragmentManager().beginTransaction().replace(R.id.h_, WebViewFragment.newInstance(url, 0), "web").commitAllowingStateLoss();
    }
}
