/*
 * Shows a prize pool in a three-column grid and spends draws whose count lives on the parent
 * FanShangDialog. loadPoolData fetches the pool, writes the draw count into the parent and fills
 * both text lines and the adapter. drawLottery calls openLottery and shows a FanShangCardFragment
 * with the result; when that card is dismissed, the parent closes if no draws remain. canClick
 * blocks repeat draws from the moment a request starts until the request fails or a MsgEvent with
 * what 2047 arrives, which also reloads the pool. Every parentFragment access casts to
 * FanShangDialog, so this fragment must be hosted as that dialog's child.
 */
package com.talrera.module.fanshang

import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import com.zalnelin.quzhua.R
import com.talrera.bean.im.NextDollChangeIq
import com.talrera.bean.other.LotteryResultInfo
import com.talrera.bean.other.ShangChiBean
import com.talrera.compose.bean.BaseEntity
import com.talrera.compose.bean.MsgEvent
import com.talrera.compose.kt.showToast
import com.talrera.compose.net.Tcallback
import com.talrera.module.account.Account
import com.talrera.module.app.App
import com.talrera.module.base.BaseKotlinFragment
import com.talrera.module.common.GridDivider
import com.talrera.module.common.adapter.BaseViewHolder
import com.talrera.module.common.adapter.RecyclerAdapter
import com.talrera.net.DollService
import com.talrera.util.APPUtils
import com.talrera.util.image.ImageUtil
import com.talrera.voicebroadcast.databinding.FrShangchiBinding
import de.greenrobot.event.EventBus

class ShangChiFragment : BaseKotlinFragment<FrShangchiBinding>() {

    /**
     * Built in initData before loadPoolData runs, so the load callback always finds it
     * initialised.
     */
    lateinit var adapter: RecyclerAdapter<ShangChiBean.LotteryVos>

    // kept in the arguments, so a restored page has them too
    val originalType: Int
        get() = requireArguments().getInt("originalType")


    /**
     * Falls back to an empty string when the argument is absent; orderId behaves the same way.
     */
    val dollId: String
        get() = requireArguments().getString("dollId", "")
    val orderId: String
        get() = requireArguments().getString("orderId", "")
    /**
     * Assigned only by a successful pool load, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var lotteryPoolVos: List<ShangChiBean.LotteryVos>

    /**
     * Cleared when a draw request starts. It is set again only when the draw fails or a 2047
     * MsgEvent arrives.
     */
    var canClick = true

    companion object {
        @JvmStatic
        fun newInstance(dollId: String, orderId: String, originalType: Int): ShangChiFragment {
            // The values go into the arguments Bundle because the getters above read them back
            // from there.
            val args = Bundle()
            val fragment = ShangChiFragment()
            args.putString("dollId", dollId)
            args.putString("orderId", orderId)
            args.putInt("originalType", originalType)
            fragment.arguments = args
            return fragment
        }
    }

    override fun initData() {
        super.initData()
        adapter = object :
            RecyclerAdapter<ShangChiBean.LotteryVos>(context, R.layout.hr) {
            override fun convert(helper: BaseViewHolder, item: ShangChiBean.LotteryVos) {
                helper.setText(io.dcloud.base.R.id.tv_name, item.dollName) //娃娃名字
                ImageUtil.loadInto(context, item.dollImg, helper.getView(R.id.p4) as ImageView) //娃娃图片
                helper.setVisible(
                    R.id.qh,
                    item.stock <= 0
                ) // 无库存时显示
                helper.setComposeText(R.id.a88, "${item.loRewName}") //奖品名字
                if (TextUtils.isEmpty(item.bgImg))
                    helper.setImageResource(
                        R.id.q_,
                        ShangChiBean.getTypeIcon(item.rewardType)
                    ) //背景
                else
                    helper.setImageUrl(
                        R.id.q_,
                        item.bgImg
                    ) //背景
                helper.setText(R.id.a_l, "${item.stock}/${item.totalStock}") //数字角标
                // The activity check skips opening the detail dialog once the fragment has lost
                // its activity.
                helper.setOnItemClickListener {
                    if (activity == null) return@setOnItemClickListener
                    FanShangDetailDialog.newInstance(item)
                        .showAllowingLoss(childFragmentManager, null)
                }

                // Runs after the earlier visibility calls so it overrides them. For example, an
                // item with stock 0 and originalType 1 shows neither the counter nor the sold-out
                // marker.
                if (originalType != 0) {
                    helper.setVisible(R.id.a_l, false)//不显示数字角标
                    helper.setVisible(R.id.qh, false) //不显示没货按钮
                }
            }
        }

        viewBinding?.let {

            it.recyclerView.layoutManager = GridLayoutManager(context, 3)

            val top = APPUtils.getWidth(context, 4.8f)
            val left = APPUtils.getWidth(context, 3.2f)
            val right = APPUtils.getWidth(context, 4.2f)
            val bottom = APPUtils.getWidth(context, 2.1f)
            // bottom is passed twice to GridDivider.
            it.recyclerView.addItemDecoration(GridDivider(top, bottom, left, right, bottom))

            it.recyclerView.adapter = adapter

            // Started only after the adapter is attached, because the callback replaces the
            // adapter's data.
            loadPoolData()

            it.svAward.setOnClickListener {
                drawLottery()
            }
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()

    }

    /**
     * A 2047 event re-enables drawing and refreshes counts and list. This is the only path that
     * clears the block left by a successful draw.
     */
    fun onEventMainThread(event: MsgEvent) {
        when (event.what) {
            2047 -> {
                canClick = true
                loadPoolData()
            }
        }
    }


    fun onEventMainThread(event: NextDollChangeIq) {
        // Closes the parent dialog only when the event is addressed to the current account's uid
        // with the "@mk" suffix.
        if (event.to == "${Account.curUid()}@mk") {
            (parentFragment as FanShangDialog).dismissAllowingStateLoss()
        }
    }


    private fun drawLottery() {
        // The count check comes before the canClick check. With lotteryNum 0 the toast appears and
        // no request is sent, and canClick is left unchanged.
        if ((parentFragment as FanShangDialog).lotteryNum <= 0) {
            showToast(1, "没有抽赏次数，本房间抓中一个娃娃即可抽赏一次")
            return
        }
        if (!canClick) return
        // Set before enqueueing, so a second tap while the request is in flight does nothing.
        canClick = false
        App.retrofit.create(DollService::class.java).openLottery(dollId, orderId).enqueue(object :
            Tcallback<BaseEntity<LotteryResultInfo>>(this@ShangChiFragment) {
            override fun onCallback(result: BaseEntity<LotteryResultInfo>?, code: Int) {
                // On success canClick stays false, so further draws wait for the 2047 event.
                if (code > 0) {
                    when {
                        result != null -> {
                            // Copies this fragment's dollId into the result before it is passed to
                            // the card.
                            result.data.dollId = dollId
                            val fragment = FanShangCardFragment.newInstance(result.data)
                            fragment.setOnDismissListening { dismissIfNoLottery() }
                            // The card is shown only while this fragment is added, so its
                            // childFragmentManager can be used.
                            if (isAdded) {
                                fragment.showAllowingLoss(childFragmentManager, "fanshang")
                            }
                        }
                    }
                } else {
                    // Code 1423 zeroes the parent's draw count and updates the description
                    // immediately, without reloading the pool.
                    if (result != null && result.code == 1423) {
                        (parentFragment as FanShangDialog).lotteryNum = 0
                        viewBinding?.tvDesc?.text = getString(
                            R.string.tm,
                            (parentFragment as FanShangDialog).lotteryNum.toString()
                        )
                    }
                    canClick = true
                }

            }
        })
    }

    /**
     * Runs when the result card is dismissed. The parent stays open while at least one draw
     * remains.
     */
    private fun dismissIfNoLottery() {
        if ((parentFragment as FanShangDialog).lotteryNum <= 0) {
            (parentFragment as FanShangDialog).dismissAllowingStateLoss()
        }
    }

    /**
     * Overwrites the parent's draw count, both text lines and the whole list with the server's
     * values. Nothing changes when code is not positive (a failed call brings no entity).
     */
    private fun loadPoolData() {
        App.retrofit.create(DollService::class.java).requestShangChi(dollId, orderId).enqueue(object : Tcallback<BaseEntity<ShangChiBean>>(this@ShangChiFragment) {
            override fun onCallback(result: BaseEntity<ShangChiBean>?, code: Int) {
                if (code > 0 && result != null) {
                    (parentFragment as FanShangDialog).lotteryNum = result.data.lotteryNum
                    viewBinding?.tvDesc?.text = getString(
                        R.string.tm,
                        (parentFragment as FanShangDialog).lotteryNum.toString()
                    )
                    viewBinding?.tvAllNumTip?.text = getString(
                        R.string.tl,
                        result.data.leftNum,
                        result.data.poolNum
                    )
                    adapter.setNewData(result.data.list)
                    // Kept alongside the adapter data, which holds the same list.
                    lotteryPoolVos = result.data.list
                }

            }
        })
    }

}
