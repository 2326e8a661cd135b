/*
 * Opens a web page in a WebViewFragment. The address comes from the url extra or, when the intent
 * carries a data URI, from that URI rewritten to https. initData puts the fragment into the
 * container under the tag web, and back presses go to that fragment's back(), found by the same
 * tag.
 */
package com.talrera.module.main;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zalnelin.quzhua.R;
import com.talrera.module.base.BaseActivity;

public class WebViewActivity extends BaseActivity {

    public static void toWebView(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * The tag extra travels to the fragment; the one-argument form omits it, so initData reads 0.
     */
    public static void toWebView(Context context, String url, int tag) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("tag", tag);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.an;
    }

    @Override
    protected void initData() {
        String url = getIntent().getStringExtra("url");
        int tag = getIntent().getIntExtra("tag", 0);
        if (getIntent().getData() != null) {
            String dataUrl = getIntent().getData().toString();
            if (!TextUtils.isEmpty(dataUrl)) {
                // the link's scheme becomes https; a link without one is taken as a host and path
                int colon = dataUrl.indexOf(":");
                url = "https" + (colon < 0 ? "://" + dataUrl : dataUrl.substring(colon));
            }
        }
        WebViewFragment webViewFragment = WebViewFragment.newInstance(url, tag);
        // commitAllowingStateLoss lets the replace go through even after the activity's state is
        // saved, though such a change may not be restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.h_, webViewFragment, "web").commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // Back goes only to the fragment; when none is found under the tag, the press does nothing
        // here.
        WebViewFragment webViewFragment = (WebViewFragment) getSupportFragmentManager().findFragmentByTag("web");
        if (webViewFragment != null)
            webViewFragment.back();
    }
}
