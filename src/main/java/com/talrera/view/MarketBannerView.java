package com.talrera.view;

import android.content.Context;
import android.util.AttributeSet;

import com.talrera.bean.other.MarketBannerInfo;
import com.talrera.module.common.adapter.CommonBannerAdapter;
import com.zalnelin.quzhua.R;
import com.zhpan.bannerview.BannerViewPager;

/** A banner of market pictures (R.layout.h0 pages); create(list) shows them, a tap opens the link. */
public class MarketBannerView extends BannerViewPager<MarketBannerInfo.MarketBannerInnerInfo> {

    public MarketBannerView(Context context) {
        this(context, null);
    }

    public MarketBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new CommonBannerAdapter(context, R.layout.h0));
    }
}
