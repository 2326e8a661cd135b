/*
 * Shows a dialog listing the prizes of one ShangChiBean and closes it three seconds after its view
 * is created. The bean travels in the arguments. onViewCreated gives the first three prizes to a
 * three-column grid inside a head view and the rest to a four-column grid below it, and the same
 * MyAdapter class binds both grids. A CountDownTimer rewrites the countdown text each second,
 * dismisses the dialog when it ends, and is cancelled in onDestroy.
 */
package com.talrera.module.fanshang

import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.zalnelin.quzhua.R
import com.talrera.bean.other.ShangChiBean
import com.talrera.module.app.App
import com.talrera.module.base.CompatDialogK
import com.talrera.module.common.CommonItemDecoration
import com.talrera.module.common.GridDivider
import com.talrera.module.common.adapter.BaseViewHolder
import com.talrera.module.common.adapter.RecyclerAdapter
import com.talrera.util.APPUtils
import com.talrera.voicebroadcast.databinding.DialogFanshangEnterBinding
import com.talrera.voicebroadcast.databinding.FrFanshangEnterHeadBinding

class FanShangEnterDialog : CompatDialogK<DialogFanshangEnterBinding>() {

    companion object {
        fun newInstance(data: ShangChiBean): FanShangEnterDialog {
            val args = Bundle()
            val fragment = FanShangEnterDialog()
            args.putSerializable("data", data)
            fragment.arguments = args
            return fragment
        }
    }

    // kept in the arguments, so a recreated dialog has it too
    private val data: ShangChiBean
        get() = requireArguments().getSerializable("data") as ShangChiBean

    private val headAdapter by lazy { MyAdapter(activity, R.layout.hr) }
    private val adapter by lazy { MyAdapter(activity, R.layout.hs) }
    /**
     * Runs 3000 ms in total with a tick every 1000 ms; MyTimer.onTick shows how the seconds on
     * screen are derived.
     */
    private val timer by lazy { MyTimer(3000, 1000) }

    /**
     * Created on first access, which happens in onViewCreated. createHeadView inflates against
     * viewBinding's rvList, so this must not be read before the binding exists.
     */
    private val headView by lazy { createHeadView() }

    /**
     * Assigned only inside createHeadView, so it can be used only after headView has been read.
     */
    private lateinit var headBinding: FrFanshangEnterHeadBinding

    private fun createHeadView(): View {
        val headView = layoutInflater.inflate(R.layout.f9, viewBinding?.rvList, false)

        headBinding = FrFanshangEnterHeadBinding.bind(headView)

        val layoutManager = GridLayoutManager(context, 3)

        headBinding.rvHead.layoutManager = layoutManager


        val paddingS = APPUtils.getWidth(context, 4.8f)

        val itemHorizontalSpace = APPUtils.getWidth(context, 3.2f)


        val itemVerticalSpace = App.mContext.resources.getDimensionPixelSize(R.dimen.qj)

        headBinding.rvHead.adapter = headAdapter

        headBinding.rvHead.addItemDecoration(
            GridDivider(
                paddingS, itemVerticalSpace, itemHorizontalSpace,
                0, 0
            )
        )

        return headView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.ip)
    }

    override fun onDestroy() {
        // Cancelling here stops a pending onFinish from dismissing a dialog that is already
        // destroyed.
        timer.cancel()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding?.run {
            val paddingLR = APPUtils.getWidth(context, 4.8f)

            val paddingBot = APPUtils.getWidth(context, 2.4f)

            val verticalSpace = App.mContext.resources.getDimensionPixelSize(R.dimen.px)

            val horizontalSpace = App.mContext.resources.getDimensionPixelSize(R.dimen.r7)

            val bottomSpace = App.mContext.resources.getDimensionPixelSize(R.dimen.tp)

            val layoutManager = GridLayoutManager(context, 4)

            // The head view spans the whole row
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (position == 0) {
                        4
                    } else 1
                }
            }

            rvList.layoutManager = layoutManager

            rvList.adapter = adapter

            rvList.addItemDecoration(
                CommonItemDecoration(
                    paddingBot, verticalSpace,
                    paddingLR,
                    horizontalSpace, paddingLR, bottomSpace
                )
            )



            adapter.setTopView(headView)

            tvCount.text = "赏品数量（余${data.leftNum}件/总数${data.poolNum}件）"


            // Example: with 5 prizes, items 0 to 2 go to the head grid and items 3 and 4 to the
            // outer list. With 3 or fewer, all go to the head grid and the outer adapter gets no
            // data here. subList returns views backed by data.list, not copies.
            if (data.list.size > 3) {
                val headData = data.list.subList(0, 3)

                val listData = data.list.subList(3, data.list.size)

                headAdapter.setNewData(headData)
                adapter.setNewData(listData)

            } else {
                headAdapter.setNewData(data.list)
            }

            // Started last, so the three seconds count from the moment the lists have been filled.
            timer.start()
        }
    }

    private inner class MyAdapter(context: Context?, layoutId: Int) :
        RecyclerAdapter<ShangChiBean.LotteryVos>(context, layoutId) {


        override fun convert(helper: BaseViewHolder, item: ShangChiBean.LotteryVos) {
            val tvView = helper.getView<TextView>(io.dcloud.base.R.id.tv_name)

            tvView.maxLines = 1

            tvView.text = item.dollName

            helper.setImageUrl(R.id.p4, item.dollImg)

            // The qh view is made visible only when stock is 0 or below.
            helper.setVisible(R.id.qh, item.stock <= 0)

            if (TextUtils.isEmpty(item.bgImg)) {
                // 没有背景图片，使用类型图标
                helper.setImageResource(
                    R.id.q_,
                    ShangChiBean.getTypeIcon(item.rewardType)
                )
            } else {
                helper.setImageUrl(R.id.q_, item.bgImg)
            }

            // Shows remaining stock against total stock, for example 2/10.
            helper.setText(R.id.a_l, "${item.stock}/${item.totalStock}")

            helper.setComposeText(R.id.a88, "${item.loRewName}")

        }

    }

    private inner class MyTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {

            // Integer division drops the partial second and the +1 rounds up: a tick at 2999 ms
            // gives 2 + 1 = 3 and one at 1999 ms gives 2, so the text counts 3, 2, 1.
            val time = (millisUntilFinished / 1000) + 1

            viewBinding?.tvTime?.text = "（${time}s 后自动关闭弹框 左下角详情可查看）"

        }

        override fun onFinish() {
            // Allowing state loss lets the timer close the dialog even when it finishes after the
            // host has saved its state, where a plain dismiss would throw.
            dismissAllowingStateLoss()
        }

    }

}
