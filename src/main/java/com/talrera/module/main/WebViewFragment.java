package com.talrera.module.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.talrera.module.app.AppConfig;
import com.talrera.module.base.BaseFragment;
import com.talrera.module.base.BasePresenter;
import com.talrera.util.APPUtils;
import com.talrera.view.AutoToolbar;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zalnelin.quzhua.R;

/**
 * An H5 page in the X5 web view, with the page's title in the head. Links stay in the page, "app://" links go
 * to APPUtils.dealUrl and other schemes to the app that handles them; without a network the no-network view
 * shows, and a tap on it loads the page again. back() walks the page history, then closes the screen.
 */
public class WebViewFragment extends BaseFragment<Object, BasePresenter> {

    WebView mWebView;
    ImageView iv_back;
    TextView tv_title;
    ConstraintLayout no_net;
    AutoToolbar rlHead;

    private String url;

    /** With no url the H5 home page (AppConfig.H5_URL) opens. */
    public static WebViewFragment newInstance(String url, int tag) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putInt("tag", tag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setContentView() {
        return R.layout.web_view_fragment;
    }

    @Override
    protected void initData() {
        url = getArguments() == null ? null : getArguments().getString("url");
        if (TextUtils.isEmpty(url)) url = AppConfig.H5_URL;
        iv_back.setOnClickListener(v -> back());
        no_net.setOnClickListener(v -> load());
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                if (link.startsWith("http")) return false;
                if (link.startsWith("app://")) {
                    APPUtils.dealUrl(getContext(), link);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                    } catch (Exception e) {
                        // no app for this scheme: the page stays
                    }
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                hide(mWebView);
                show(no_net);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                tv_title.setText(title);
            }
        });
        load();
    }

    private void load() {
        if (!APPUtils.isNetworkAvailable(getContext())) {
            hide(mWebView);
            show(no_net);
            return;
        }
        hide(no_net);
        show(mWebView);
        mWebView.loadUrl(url);
    }

    /** One page back in the history; on the first page the screen closes. */
    public void back() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroyView() {
        if (mWebView != null) mWebView.destroy();
        super.onDestroyView();
    }
}
