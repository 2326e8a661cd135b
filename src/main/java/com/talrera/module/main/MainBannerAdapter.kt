/*
 * A banner-view adapter for BannerInfo pages. It inflates the layout passed in for every view
 * type, loads each page's fileid into the image, and opens that page's url on tap.
 */
package com.talrera.module.main

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.zalnelin.quzhua.R
import com.talrera.util.APPUtils
import com.talrera.util.image.ImageUtil
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder

class MainBannerAdapter(val context: Context, val layout: Int): BaseBannerAdapter<BannerInfo>() {
    /**
     * 将页面上控件绑定数据设置的地方放在这个方法里面
     *
     * @param holder
     * @param info
     * @param position
     * @param pageSize
     */
    override fun bindData(
        holder: BaseViewHolder<BannerInfo>?,
        info: BannerInfo?,
        position: Int,
        pageSize: Int
    ) {
        // With a null holder there is nothing to bind.
        if (holder == null) return
        val image =
            holder.findViewById<ImageView>(R.id.p7)
        // A null info leaves the image without a new picture or click listener.
        if (info != null) {
            ImageUtil.loadImg(image, info.fileid)
            image.setOnClickListener {
                openBannerUrl(info, it)
            }
        }
    }

    /**
     * The click target is passed in but not used; only bean.url drives navigation.
     */
    private fun openBannerUrl(bean: BannerInfo, view: View) {
        APPUtils.dealUrl(context, bean.url)
    }
    override fun getLayoutId(viewType: Int): Int {
        //这个方法依据自己的需求，有为intviewtype的这个参数，可以通过
        //item的类型加载不同的layout，对于复杂item比较有用。
        return layout
    }
}
