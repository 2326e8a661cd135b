/*
 * Binds MainItemBean products into list rows. Each row shows image, name, an optional
 * struck-through original price and the current price. Tapping a row opens the goods-detail page
 * for its id, but taps that APPUtils.isFastClick flags are dropped.
 */
package com.talrera.module.main

import android.content.Context
import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.zalnelin.quzhua.R
import com.talrera.bean.shop.MainItemBean
import com.talrera.module.common.adapter.BaseViewHolder
import com.talrera.module.common.adapter.RecyclerAdapter
import com.talrera.util.APPUtils

class MainListAdapter(context: Context?) :
    RecyclerAdapter<MainItemBean>(context, R.layout.hv) {

    private fun openGoodDetail(bean: MainItemBean, view: View) {
        // Repeated quick taps return here without opening the page again.
        if (APPUtils.isFastClick()) return
        APPUtils.dealUrl(mContext, "app://goodDetail?spuId=${bean.id}")
    }

    override fun convert(helper: BaseViewHolder, item: MainItemBean) {
        helper.setImageUrlQuick(R.id.f2, item.images)
        helper.setText(R.id.a9b, item.name)
        val priceTv = helper.getView<TextView>(R.id.a_s)
        // Only the exact string "0" hides the original price. Both branches set visibility because
        // rows are reused.
        if (TextUtils.equals(item.originalPrice, "0")) {
            priceTv.visibility = View.GONE
        } else {
            priceTv.visibility = View.VISIBLE
            helper.setText(R.id.a_s, "原价 ¥${item.originalPrice}")
            // Assigning flags replaces every paint flag with strike-through plus anti-aliasing.
            priceTv.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        }
        helper.setComposeRightText(R.id.aa7, APPUtils.subZeroAndDot(item.price))
        helper.setOnItemClickListener {
            openGoodDetail(item, it)
        }
    }

    override fun onBindHelper(helper: BaseViewHolder) {
        super.onBindHelper(helper)
    }
}
