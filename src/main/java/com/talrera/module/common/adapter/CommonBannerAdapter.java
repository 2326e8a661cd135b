/*
 * Binds each page of a banner view: every view type uses the layout given to the constructor, and
 * bindData loads the entry's pic with Glide and makes a tap hand the entry's url to
 * APPUtils.dealUrl with the stored context.
 */
package com.talrera.module.common.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.talrera.bean.other.MarketBannerInfo;
import com.talrera.util.APPUtils;
import com.zalnelin.quzhua.R;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

/** Banner pages of one layout: the picture in R.id.p7; a tap opens the banner's link. */
public class CommonBannerAdapter extends BaseBannerAdapter<MarketBannerInfo.MarketBannerInnerInfo> {
    private final Context context;
    private final int layoutId;

    public CommonBannerAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    @Override
    protected void bindData(BaseViewHolder<MarketBannerInfo.MarketBannerInnerInfo> holder, MarketBannerInfo.MarketBannerInnerInfo data, int position, int pageSize) {
        ImageView image = holder.findViewById(R.id.p7);
        Glide.with(image).load(data.pic).into(image);
        // The listener is set again on each bind, so a reused page always opens its current
        // entry's url.
        image.setOnClickListener(v -> APPUtils.dealUrl(context, data.url));
    }

    @Override
    public int getLayoutId(int viewType) {
        // viewType is ignored, so every page shares one layout.
        return layoutId;
    }
}
