package com.talrera.module.wwj;

import com.talrera.module.app.AppConfig;
import com.talrera.module.base.BaseFragment;
import com.tencent.smtt.sdk.WebView;
import com.zalnelin.quzhua.R;

/** 用户须知: the notice page of the H5 site in an X5 WebView (mWebView, bound by UserKnowFragment_ViewBinding). */
public class UserKnowFragment extends BaseFragment {
    WebView mWebView;

    public static UserKnowFragment newInstance() {
        return new UserKnowFragment();
    }

    @Override
    protected int setContentView() {
        return R.layout.fr_user_know;
    }

    @Override
    protected void initData() {
        mWebView.loadUrl(AppConfig.H5_URL + "userKnow");
    }
}
