/*
 * Shows the card-collection page in a web view created in code that fills the whole screen.
 */
package com.talrera.wawaji.card;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.talrera.module.app.AppConfig;

/** The card collection: its H5 page (AppConfig.H5_URL + "cardCollect") in a web view. */
public class CollectCardActivity extends AppCompatActivity {

    /**
     * Needs only a Context, and no extras are passed.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, CollectCardActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps the links the page follows inside this web view instead of
        // handing them to a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(AppConfig.H5_URL + "cardCollect");
    }
}
