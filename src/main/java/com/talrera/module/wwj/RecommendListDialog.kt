/*
 * Shows recommended dolls in a two-column staggered grid inside a dialog that closes from vClose.
 * onViewCreated builds the adapter that binds each MainDolls card, then calls requestData.
 * requestData fetches recommendation types 1 and 2 one after the other into one shared list and
 * gives it to the adapter in a single setNewData call. Tapping a card opens that doll through an
 * app URL. The exception is the doll whose id was given to newInstance, which only shows a toast.
 */
package com.talrera.module.wwj

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.zalnelin.quzhua.R
import com.talrera.bean.MainDolls
import com.talrera.bean.other.RecommendInfo
import com.talrera.compose.bean.BaseEntity
import com.talrera.compose.kt.showToast
import com.talrera.compose.net.Tcallback
import com.talrera.module.app.App
import com.talrera.module.base.CompatDialogK
import com.talrera.module.common.adapter.BaseViewHolder
import com.talrera.module.common.adapter.RecyclerAdapter
import com.talrera.module.common.adapter.StagDivider
import com.talrera.net.DollService
import com.talrera.util.APPUtils
import com.talrera.util.TransitionTime
import com.talrera.util.image.ImageUtil
import com.talrera.view.ShapeText
import com.talrera.voicebroadcast.databinding.DialogRecommendListBinding

class RecommendListDialog : CompatDialogK<DialogRecommendListBinding>() {

    /**
     * Created in onViewCreated; the final callback in requestData reaches it through a null-safe
     * call.
     */
    var adapter: RecyclerAdapter<MainDolls>? = null
    /**
     * Id of the doll the user is already viewing; a card with the same id shows a toast instead of
     * navigating.
     */
    private var dollId: String? = null

    companion object {
        @JvmStatic
        fun newInstance(
            dollId: String
        ): RecommendListDialog {
            val args = Bundle()
            val fragment = RecommendListDialog()
            fragment.arguments = args
            fragment.dollId = dollId
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ip)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding?.apply {
            rvList.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            adapter = object : RecyclerAdapter<MainDolls>(context, R.layout.fi) {

                override fun convertEmpty(helper: BaseViewHolder) {
                    super.convertEmpty(helper)
                    helper.run {
                        setText(R.id.ka, "零食机空空如也~")
                        setImageResource(R.id.kc, R.drawable.l6)
                    }
                }

                override fun convert(helper: BaseViewHolder, item: MainDolls) {

                    // coinType 0 picks the first currency label; any other value picks the second.
                    val money = if (item.coinType == 0) "金币" else "银币"
                    val total = item.total_trading_value
                    helper.run {
                        // Both views show only for a positive total, but the text is still set
                        // while they are hidden.
                        setVisible(R.id.a8o, total > 0)
                        setVisible(R.id.ade, total > 0)
                        setText(R.id.a8o, "保夹值：$total")
                        if (!TextUtils.isEmpty(item.playTitle)) {
                            setVisible(R.id.a3a, true)
                            setText(R.id.a3a, item.playTitle)
                        } else {
                            setVisible(R.id.a3a, false)
                        }

                        ImageUtil.loadRVInto(mContext, item.icon, getView(R.id.ot))
                        if (item.marketingIcon.isNullOrEmpty()) {
                            setVisible(R.id.pl, false)
                        } else {
                            setVisible(R.id.pl, true)
                            ImageUtil.loadGifInto(mContext, item.marketingIcon, getView(R.id.pl))
                        }


                        var freeStatus = item.isFree

                        setText(R.id.a8h, item.dollName)

                        val shapeText = getView<ShapeText>(R.id.a_1)

                        val amountText = item.amount.toString() + "台/"

                        // A missing isFree counts as "0", so the card gets the idle style. Values
                        // other than 0 or 1 show only the count text and set no gradient.
                        if (TextUtils.isEmpty(freeStatus)) {
                            freeStatus = "0"
                        }
                        // 0: idle machine, 1: busy machine
                        when (Integer.parseInt(freeStatus)) {
                            0 -> {
                                shapeText.setGradientColor("#3CE678,#4BEB99",true)
                                shapeText.text = amountText + "空闲"
                            }
                            1 -> {
                                shapeText.setGradientColor("#FF5334,#FF8C63",true)
                                shapeText.text = amountText + "火爆"
                            }
                            else -> {
                                shapeText.text = amountText
                            }
                        }

                        val tvNew = getView<TextView>(R.id.aa7)
                        val lineN = getView<View>(R.id.aa7)
                        // The activated state marks an original price above 0, while the text
                        // shows the current price.
                        lineN.isActivated = item.original_price > 0
                        tvNew.text = item.price

                        helper.setText(R.id.a7r, money)

                        getView<TextView>(R.id.ab2).run {
                            val goods_score = item.goods_score
                            if (goods_score > 0) {
                                visibility = View.VISIBLE
                                text = mContext.getString(R.string.m2, goods_score.toString())
                            } else {
                                visibility = View.GONE
                            }
                        }

                        // preSaleTime is compared in seconds because currentTimeMillis is divided
                        // by 1000. A time 1000 seconds ahead of now shows the label, and a past or
                        // equal time hides it; the text is set either way.
                        setVisible(R.id.wq, item.preSaleTime > System.currentTimeMillis() / 1000)
                        setText(R.id.wq, mContext.getString(R.string.ru, TransitionTime.formartPreSaleTime(item.preSaleTime, false)))

                        setOnItemClickListener {
                            if (TextUtils.equals(item.dollId, dollId)) {
                                showToast(1, "您当前就在此房间")
                            } else {
                                APPUtils.dealUrl(mContext, "app://listOrRoom&dollId=${item.dollId}")
                            }
                        }
                    }
                }
            }
            rvList.adapter = adapter

            // The gaps come from APPUtils.getWidth with these factors and are truncated to Int for
            // StagDivider; edge fills two of its arguments.
            val rowGap = APPUtils.getWidth(context, 2.1f)
            val columnGap = APPUtils.getWidth(context, 2.4f)
            val edge = APPUtils.getWidth(context, 1.8f)
            rvList.addItemDecoration(StagDivider(rowGap.toInt(), columnGap.toInt(), edge.toInt(), 0, edge.toInt()))
            // Runs after the adapter is attached, so the final setNewData has a target.
            requestData()

            vClose.setOnClickListener { dismissAllowingStateLoss() }
        }
    }

    // Loads recommendation type 1, then appends type 2 before filling the list
    private fun requestData() {
        val service = App.retrofit.create(DollService::class.java)
        service.requestRecommendDolls(1).enqueue(object : Tcallback<BaseEntity<RecommendInfo>>() {
            override fun onCallback(entity: BaseEntity<RecommendInfo>?, code: Int) {
                // Both callbacks add to this list, so type 1 items always come before type 2. For
                // example, 4 type 1 and 3 type 2 results give 7 cards, with the first 4 from type
                // 1.
                val dolls = mutableListOf<MainDolls>()

                // A positive code means success. On failure the list stays empty, but the type 2
                // request still runs.
                if (code > 0) {
                    // A positive code is taken to mean entity and its data are present, and the
                    // non-null assertion relies on that.
                    val list = entity!!.data.list
                    dolls.addAll(list)
                }

                val service2 = App.retrofit.create(DollService::class.java)
                // Started only inside the first callback, so the two requests never overlap and
                // type 2 waits for type 1 to finish or fail.
                service2.requestRecommendDolls(2).enqueue(object : Tcallback<BaseEntity<RecommendInfo>>() {
                    override fun onCallback(result: BaseEntity<RecommendInfo>?, code: Int) {
                        if (code > 0) {
                            dolls.addAll(result!!.data.list)
                        }
                        // Called once with the combined list, whether or not either request
                        // succeeded.
                        adapter?.setNewData(dolls)
                    }
                })
            }
        })
    }
}
