/*
 * Lists draw records for one doll in a RecyclerView. initData builds a RecyclerAdapter whose
 * convert binds an avatar, nick, dollName and a reward label for each row. The label takes the
 * row's own fontColor when it has one, otherwise a colour chosen by rewardType. When there are no
 * rows, the empty view swaps in a message and image. initData then attaches the adapter and calls
 * request, whose callback hands the returned list to adapter.onLoadSuccess. The adapter must exist
 * before request runs, which the order inside initData guarantees.
 */
package com.talrera.module.fanshang

import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalnelin.quzhua.R
import com.talrera.bean.other.ScRcordBean
import com.talrera.bean.other.ShangChiBean
import com.talrera.compose.bean.BaseEntity
import com.talrera.compose.net.Tcallback
import com.talrera.module.app.App
import com.talrera.module.base.BaseKotlinFragment
import com.talrera.module.common.adapter.BaseViewHolder
import com.talrera.module.common.adapter.RecyclerAdapter
import com.talrera.net.DollService
import com.talrera.util.image.ImageUtil
import com.talrera.view.ComposeTextView
import com.talrera.voicebroadcast.databinding.FrScRecordBinding

class ScRecordFragment : BaseKotlinFragment<FrScRecordBinding>() {

    // kept in the arguments, so a restored page has it too
    val dollId: String
        get() = requireArguments().getString("dollId", "")

    /**
     * Created in initData; calling request before that would touch it uninitialised and throw.
     */
    lateinit var adapter: RecyclerAdapter<ScRcordBean.LotteryList>

    companion object {
        @JvmStatic
        fun newInstance(dollId: String): ScRecordFragment {
            val args = Bundle()
            val fragment = ScRecordFragment()
            args.putString("dollId", dollId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun initData() {
        super.initData()

        // R.layout.hp is the row layout whose view ids convert looks up below.
        adapter = object : RecyclerAdapter<ScRcordBean.LotteryList>(context, R.layout.hp) {

            override fun convert(helper: BaseViewHolder, item: ScRcordBean.LotteryList) {
                ImageUtil.loadInto(mContext,item.avatar,helper.getView(R.id.p3) as ImageView)
                helper.setText(R.id.a_j,item.nick)
                helper.setText(R.id.a8h,item.dollName)
                val composeTextView = helper.getView(R.id.ab9) as ComposeTextView
                composeTextView.setLeftText(item.loRewName)
                // A null or empty fontColor falls back to the colour for rewardType.
                if(item.fontColor.isNullOrEmpty()) {
                    composeTextView.setTextColor(ShangChiBean.getTypeColor(item.rewardType))
                }else {
                    // Color.parseColor takes forms such as "#RRGGBB" or "#AARRGGBB" and throws
                    // IllegalArgumentException on a string it cannot parse.
                    composeTextView.setTextColor(Color.parseColor(item.fontColor))
                }

            }

            // For an empty list, shows the ka text and the kc image and hides cz, then fills in
            // the text and image.
            override fun onBindEmptyView(helper: BaseViewHolder?) {
                super.onBindEmptyView(helper)
                helper?.setVisible(R.id.ka, true)
                helper?.setVisible(R.id.cz, false)
                helper?.setVisible(R.id.kc, true)
                helper?.setText(R.id.ka, "暂无抽赏记录～")
                helper?.setImageResource(R.id.kc, R.drawable.xm)
            }

        }
        getViewBinding()?.apply {
            // A vertical linear layout, one record per row.
            recyclerView.layoutManager = LinearLayoutManager(activity)
            recyclerView.adapter = adapter
            adapter.setRefresh(true)
            // Runs only when the binding is available, after the adapter is attached, so results
            // have somewhere to go.
            request()
        }
    }

    fun request() {

        App.retrofit.create(DollService::class.java).reqScRecordList(dollId)
            .enqueue(object : Tcallback<BaseEntity<ScRcordBean>>() {
                override fun onCallback(result: BaseEntity<ScRcordBean>?, code: Int) {
                    // On a non-positive code or a null body the callback returns, and the list
                    // keeps whatever it showed before.
                    if (code <= 0 || result == null) return

                    // Passes the fetched records to the adapter, which then shows them or its
                    // empty view.
                    adapter.onLoadSuccess(result.data.list, false)
                }
            })

    }
}
