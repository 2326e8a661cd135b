/*
 * newInstance stores the doll id, the preview flag, the catch id and the style count.
 * onViewCreated sets the header texts from the flag, builds an inline adapter over the row binding
 * and requests the mixed dolls of dollId. In preview the rows only display. Otherwise a row tap
 * sends the catch id with that doll's id, and on success sets chipSelected on a parent
 * WaWaTikTokFragment and closes.
 */
package com.talrera.module.wwj

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.talrera.bean.MainDolls
import com.talrera.bean.other.RecommendInfo
import com.talrera.compose.bean.BaseEntity
import com.talrera.compose.net.Tcallback
import com.talrera.compose.util.ToastUtil
import com.talrera.module.app.App
import com.talrera.module.base.CompatDialogK
import com.talrera.module.common.adapter.BaseViewHolder
import com.talrera.module.common.adapter.RecyclerAdapter
import com.talrera.module.tiktokwwj.WaWaTikTokFragment
import com.talrera.net.DollService
import com.talrera.util.image.ImageUtil
import com.talrera.voicebroadcast.databinding.GiftListDialogBinding
import com.talrera.voicebroadcast.databinding.ItemBackGigftBinding
import com.zalnelin.quzhua.R

/**
 * The styles of a mixed room's doll. As a preview it only lists them; after a catch (the catch id
 * given) a tap picks that style for the caught doll.
 */
class GiftListDialog : CompatDialogK<GiftListDialogBinding>() {
    private var dollId: String? = null
    /**
     * preview defaults to true, so a dialog built without newInstance lists the styles but offers
     * no selection.
     */
    private var preview = true
    private var catchId: String? = null
    private var mixDollNum: String? = null

    companion object {
        @JvmStatic
        fun newInstance(dollId: String?, preview: Boolean, catchId: String?, mixDollNum: String?): GiftListDialog {
            val fragment = GiftListDialog()
            fragment.arguments = Bundle()
            fragment.dollId = dollId
            fragment.preview = preview
            fragment.catchId = catchId
            fragment.mixDollNum = mixDollNum
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title-less gt style is set in onCreate so that it applies before the dialog is
        // built.
        setStyle(STYLE_NO_TITLE, R.style.gt)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a binding the view is left as it is and no request is sent.
        val binding = viewBinding ?: return
        binding.catchdoll.text = if (preview) "本机可抓款式" else "请选择您想要的款式"
        binding.tvProducts.text = "共${mixDollNum}款"
        binding.redeemableforpoints.text = if (preview) "抓中后可选款" else "选好后不可更改"
        binding.ivClose.setOnClickListener { dismissAllowingStateLoss() }
        val adapter = object : RecyclerAdapter<MainDolls>(context, R.layout.item_back_gigft) {
            override fun convert(helper: BaseViewHolder, item: MainDolls) {
                val row = ItemBackGigftBinding.bind(helper.itemView)
                ImageUtil.loadInto(this@GiftListDialog, item.icon, row.ivIcon)
                row.tvTitle.text = item.dollName
                row.tvContent.text = if (preview) "" else "点击选择此款"
                // Rows are numbered from 1 by their adapter position.
                row.stNum.text = "${helper.adapterPosition + 1}"
                // Only selection mode binds a tap; the flag is fixed for the dialog, so every row
                // is treated the same way.
                if (!preview) helper.setOnItemClickListener { select(item) }
            }
        }
        binding.recylerview.layoutManager = LinearLayoutManager(context)
        binding.recylerview.adapter = adapter
        App.retrofit.create(DollService::class.java).reqMixDolls(dollId).enqueue(object : Tcallback<BaseEntity<RecommendInfo>>(this) {
            override fun onCallback(entity: BaseEntity<RecommendInfo>?, code: Int) {
                // A failed call (code zero or below) leaves the list empty.
                if (code > 0) adapter.setNewData(entity!!.data.list)
            }
        })
    }

    private fun select(item: MainDolls) {
        App.retrofit.create(DollService::class.java).selectMixDoll(catchId, item.dollId).enqueue(object : Tcallback<BaseEntity<Any>>(this) {
            override fun onCallback(entity: BaseEntity<Any>?, code: Int) {
                // When the dialog is not a child of a WaWaTikTokFragment the cast gives null, and
                // only the toast and the dismissal happen.
                if (code > 0) {
                    ToastUtil.show("选款成功，可前往我的娃娃列表查看")
                    (parentFragment as? WaWaTikTokFragment)?.chipSelected = true
                    dismissAllowingStateLoss()
                }
            }
        }.acceptNullData(true))
    }
}
