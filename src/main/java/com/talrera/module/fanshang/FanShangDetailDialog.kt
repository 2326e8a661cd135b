/*
 * Shows a prize's title, points and a list of detail images, with the prize read back from the
 * dialog arguments. onViewCreated fills the text views, attaches a vertical list and calls
 * loadDetails. loadDetails asks DollService for the doll by dollId. On success it splits the
 * comma-separated image2 string into URLs and hands them to the adapter. The adapter loads each
 * URL into an image view and has its own empty-state row.
 */
package com.talrera.module.fanshang

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalnelin.quzhua.R
import com.talrera.bean.other.DollsDetailsEntity
import com.talrera.bean.other.ShangChiBean
import com.talrera.compose.bean.BaseEntity
import com.talrera.compose.net.Tcallback
import com.talrera.module.app.App
import com.talrera.module.base.CompatDialogK
import com.talrera.module.common.adapter.BaseViewHolder
import com.talrera.module.common.adapter.RecyclerAdapter
import com.talrera.net.DollService
import com.talrera.voicebroadcast.databinding.DialogFanshangDetailBinding

/**
 * 功能描述:翻赏详情弹框
 */
class FanShangDetailDialog : CompatDialogK<DialogFanshangDetailBinding>() {
    // kept in the arguments, so a recreated dialog has it too
    private val lotteryVos: ShangChiBean.LotteryVos
        get() = requireArguments().getSerializable("lotteryVos") as ShangChiBean.LotteryVos

    /**
     * Built on first use in onViewCreated, with the host activity as context and layout gr for
     * each row.
     */
    private val adapter: MyAdapter by lazy {
        MyAdapter(activity, R.layout.gr)
    }

    companion object {
        /**
         * Puts lotteryVos under the "lotteryVos" key that the getter reads back.
         */
        fun newInstance(lotteryVos: ShangChiBean.LotteryVos): FanShangDetailDialog {
            val fragment = FanShangDetailDialog()
            val bundle = Bundle()
            bundle.putSerializable("lotteryVos", lotteryVos)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle runs in onCreate, before the dialog is built, with no title bar and style ip.
        setStyle(STYLE_NO_TITLE, R.style.ip)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getViewBinding()?.apply {
            tvTitle.text = "${lotteryVos.loRewName}赏 ：${lotteryVos.dollName}"
            tvPointName.text = "${lotteryVos.point}积分"
            rvList.layoutManager = LinearLayoutManager(context)
            rvList.adapter = adapter
            loadDetails()
        }
    }

    private fun loadDetails() {
        // A new service proxy is created from the shared App.retrofit on each call.
        val dollService = App.retrofit.create(DollService::class.java)
        dollService.requestDollsDetails(lotteryVos.dollId).enqueue(object : Tcallback<BaseEntity<DollsDetailsEntity>>() {
            override fun onCallback(result: BaseEntity<DollsDetailsEntity>?, status: Int) {
                // On a non-positive status (a failed call brings no entity), or an empty image2,
                // the list is left unchanged.
                if (status > 0 && result != null) {
                    val data = result.data.image2
                    if (!data.isNullOrEmpty()) {
                        // For example, "a.jpg,b.jpg" becomes two rows, while "a.jpg," also yields
                        // a trailing empty string as a second row.
                        val split = data.split(",").toList()
                        adapter.setNewData(split)
                    }
                }
            }
        })
    }

    private class MyAdapter(context: Context?, layoutId: Int) : RecyclerAdapter<String>(context, layoutId) {
        /**
         * Fills the empty-state row by making kc and ka visible, with drawable od and a fixed
         * message.
         */
        override fun convertEmpty(holder: BaseViewHolder) {
            super.convertEmpty(holder)
            holder.setVisible(R.id.kc, true)
            holder.setVisible(R.id.ka, true)
            holder.setImageResource(R.id.kc, R.drawable.od)
            holder.setText(R.id.ka, "暂无详细内容哦~")
        }

        override fun convert(holder: BaseViewHolder, item: String) {
            // Each item is taken as an image URL and loaded into p8.
            holder.setImageUrl(R.id.p8, item)
        }
    }
}
