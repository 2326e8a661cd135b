/*
 * This banner adapter inflates the layout given to its constructor for every page and loads each
 * banner's picture into R.id.p7. A tap sends the banner's url to APPUtils.dealUrl. The layout must
 * contain an ImageView with that id.
 */
package com.talrera.module.myinfo

import android.content.Context
import android.widget.ImageView
import com.talrera.bean.other.MarketBannerInfo
import com.talrera.util.APPUtils
import com.talrera.util.image.ImageUtil
import com.zalnelin.quzhua.R
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder

/** The user centre's banner pages: the picture in R.id.p7; a tap opens the banner's link. */
class MyinfoBannerAdapter(val context: Context, val layout: Int) : BaseBannerAdapter<MarketBannerInfo.MarketBannerInnerInfo>() {
    override fun bindData(
        holder: BaseViewHolder<MarketBannerInfo.MarketBannerInnerInfo>?,
        info: MarketBannerInfo.MarketBannerInnerInfo?,
        position: Int,
        pageSize: Int
    ) {
        // A missing holder or item leaves the page unbound instead of failing.
        if (holder == null || info == null) return
        val image = holder.findViewById<ImageView>(R.id.p7)
        ImageUtil.loadImg(image, info.pic)
        // The listener is set again on each bind, so a reused page opens the url of the item it
        // shows now.
        image.setOnClickListener { APPUtils.dealUrl(context, info.url) }
    }

    /**
     * Every view type uses the same layout.
     */
    override fun getLayoutId(viewType: Int): Int = layout
}
