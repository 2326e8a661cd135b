/*
 * Shows the rooms (machines) for one doll in a paged list, under a header card with that doll's
 * details. initData reads the doll and play-type ids from the launching Intent, attaches the
 * adapter and header, and calls refresh(). refresh() and the load-more listener both go through
 * loadData(); the adapter's refresh flag decides whether the reply also redraws the header. Each
 * reply stores the latest DollInfo, and tapping a room opens the live room only once that DollInfo
 * is present.
 */
package com.talrera.module.wwj

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalnelin.quzhua.R
import com.talrera.bean.other.ReserveBaseInfo.ReserveInfo
import com.talrera.bean.other.WaWaListBaseData
import com.talrera.bean.other.WaWaListBaseData.DollInfo
import com.talrera.bean.other.WaWaListInfo
import com.talrera.bean.other.WaWaListInfo.GameUerInfo
import com.talrera.compose.bean.BaseEntity
import com.talrera.compose.bean.MsgEvent
import com.talrera.compose.net.Tcallback
import com.talrera.module.app.App
import com.talrera.module.base.BaseKotlinActivity
import com.talrera.module.common.adapter.BaseViewHolder
import com.talrera.module.common.adapter.RecyclerAdapter
import com.talrera.net.DollService
import com.talrera.util.image.ImageUtil
import com.talrera.voicebroadcast.databinding.AcWawalistBinding
import com.talrera.voicebroadcast.databinding.AcWawalistHeadBinding
import de.hdodenhof.circleimageview.CircleImageView
import net.lucode.hackware.magicindicator.buildins.UIUtil

class WaWaListNewActivity : BaseKotlinActivity<AcWawalistBinding>() {

    private var headBinding: AcWawalistHeadBinding? = null

    private var dollInfo: DollInfo? = null

    private var dollId: String? = null

    // 玩法ID
    private var playTypeId: String? = null

    /**
     * Lazy, and creating it also sets headBinding, so headBinding stays null until this is first
     * read in initData; showDollInfo does nothing before that.
     */
    private val headView: View by lazy { createHeadView() }

    private val adapter: WaWaListAdapter by lazy { WaWaListAdapter(this, R.layout.`as`) }

    companion object {

        /**
         * A null context starts nothing; playTypeId is put as an extra even when it is null.
         */
        @JvmStatic
        fun start(context: Context?, dollId: String, playTypeId: String? = null) {
            val intent = Intent(context, WaWaListNewActivity::class.java)
            intent.putExtra("doll", dollId)
            intent.putExtra("playTypeId", playTypeId)
            context?.startActivity(intent)
        }
    }

    inner class WaWaListAdapter(context: Context?, layout: Int) :
            RecyclerAdapter<WaWaListInfo>(context, layout) {

        // 列表为空时的提示
        override fun convertEmpty(helper: BaseViewHolder) {
            super.convertEmpty(helper)
            helper.setText(R.id.ka, "娃娃机都被搬空了~")
            helper.setImageResource(R.id.kc, R.drawable.l6)
        }

        override fun convert(helper: BaseViewHolder, item: WaWaListInfo) {
            // The room number shown is the holder's adapter position, not a value from the item.
            val position = helper.adapterPosition
            val format = "${position}号房间  (NO:${item.machineId})"
            helper.setText(R.id.a33, format)

            // Status 0 shows the idle look and "立即抓娃娃"; any other value shows "正在玩" and the
            // current player's avatar.
            if (item.status == 0) {
                helper.setImageResource(R.id.p8, R.drawable.py)
                helper.setBackgroundRes(R.id.f9, R.drawable.fm)
                helper.setText(R.id.a88, "立即抓娃娃")
                helper.hideView(R.id.oy)
            } else {
                helper.setImageResource(R.id.p8, R.drawable.px)
                helper.setBackgroundRes(R.id.f9, R.drawable.gn)
                helper.setText(R.id.a88, "正在玩")
                helper.showView(R.id.oy)
                helper.setImageUrlQuick(R.id.oy, item.gameUser?.avatar)
            }
            // The watcher count comes from watchNum rather than the list size, and is shown only
            // when watchUsers is non-null and non-empty.
            if (item.watchUsers.isNullOrEmpty()) {
                helper.hideView(R.id.zj)
                helper.setText(R.id.acc, "抢先体验")
            } else {
                helper.showView(R.id.zj)
                helper.setText(R.id.acc, "${item.watchNum}人围观")
            }
            // The inner horizontal list gets a new layout manager and adapter on every bind, so a
            // recycled row never keeps the previous item's watchers.
            val rvWatch = helper.getView(R.id.zj) as RecyclerView
            rvWatch.layoutManager = LinearLayoutManager(this@WaWaListNewActivity, RecyclerView.HORIZONTAL, false)
            val audienceAdapter: RecyclerAdapter<GameUerInfo> =
                object : RecyclerAdapter<GameUerInfo>(this@WaWaListNewActivity, R.layout.hz, item.watchUsers) {

                    override fun convert(helper: BaseViewHolder, item: GameUerInfo) {
                        helper.setImageUrl(R.id.hv, item.avatar)

                        val ivIcon = helper.getView(R.id.hv) as CircleImageView
                        // 围观头像依次向左叠放; the first one, maybe a recycled view, sits at 0
                        val params: ConstraintLayout.LayoutParams = ivIcon.layoutParams as ConstraintLayout.LayoutParams
                        // Each avatar after the first gets a negative start margin of 6dp, so it
                        // overlaps the one before it. Position 0 is set back to 0 explicitly,
                        // because a recycled view may still carry the negative margin.
                        params.marginStart = if (helper.adapterPosition != 0) -UIUtil.dip2px(App.mContext, 6.0) else 0
                        ivIcon.layoutParams = params
                    }
                }

            rvWatch.adapter = audienceAdapter

            helper.setOnItemClickListener { view ->
                enterRoomFromItem(this@WaWaListNewActivity, item, view)
            }
        }

        private fun enterRoomFromItem(activity: WaWaListNewActivity, item: WaWaListInfo, view: View) {
            activity.enterLiveRoom(item)
        }
    }

    private fun enterLiveRoom(item: WaWaListInfo) {
        if (dollInfo != null) {
            // dollId comes back from the server as a string and is parsed here; a non-numeric
            // value makes toInt throw.
            item.dollId = dollInfo!!.dollId.toInt()
            WaWaLiveRoomActivity.start(this, item)
        }
    }

    private fun showDollInfo(dollInfo: DollInfo) {
        if (headBinding != null) {
            ImageUtil.loadInto(this, dollInfo.icon, headBinding!!.ivDoll)
            // coinType 0 means 金币; any other value means 银币.
            val coinUnit = if (dollInfo.coinType == 0) "金币" else "银币"
            headBinding!!.tvDollName.text = dollInfo.name
            headBinding!!.ctvCoin.setLeftText(dollInfo.price)
            headBinding!!.ctvCoin.setRightText(coinUnit)
            headBinding!!.tvDollCount.text = "${dollInfo.amount}台"
            if (dollInfo.catchType == 6) {
                showView(headBinding!!.ivYfs)
            }

            //原价为0时不显示
            if (dollInfo.getOriginalPrice().equals("0")) {
                hideView(headBinding!!.tvOriginPrice)
            } else {
                headBinding!!.tvOriginPrice.text = "${dollInfo.getOriginalPrice()}$coinUnit"
                headBinding!!.tvOriginPrice.setPaintFlags(
                    headBinding!!.tvOriginPrice.getPaintFlags() or Paint.STRIKE_THRU_TEXT_FLAG
                )
            }
        }
    }

    override fun onEventMainThread(msgEvent: MsgEvent) {
        // Event 1003 reloads the list and header from the start.
        if (msgEvent.what == 1003) {
            refresh()
        }
    }

    override fun initData() {
        super.initData()
        // Without a binding nothing is wired or loaded.
        if (viewBinding == null) {
            return
        }
        dollId = intent.getStringExtra("doll")
        playTypeId = intent.getStringExtra("playTypeId")
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.VERTICAL
        viewBinding!!.rvList.layoutManager = layoutManager
        viewBinding!!.rvList.adapter = adapter
        adapter.setTopView(headView)
        viewBinding!!.swipeLayout.setOnRefreshListener {
            refresh()
        }
        adapter.setOnLoadMoreListener {
            // Clearing the refresh flag before loading makes the reply skip the header redraw and
            // continue from the adapter's nextPage.
            adapter.setRefresh(false)
            loadData()
        }
        refresh()
    }

    private fun createHeadView(): View {
        val inflate = layoutInflater.inflate(R.layout.ar, viewBinding?.rvList, false)
        headBinding = AcWawalistHeadBinding.bind(inflate)
        return inflate
    }

    private fun refresh() {
        // The spinner is turned off in loadData's callback whatever the result.
        viewBinding?.swipeLayout?.isRefreshing = true
        adapter.setRefresh(true)
        loadData()
    }

    /**
     * Code 2101 is passed to the callback's ignore list, and when the reply carries 2101 the user
     * is taken into the room directly. A positive code instead reloads the list with the refresh
     * flag set.
     */
    private fun reserveDoll(type: Int, item: WaWaListInfo) {
        showLoadingProgress()
        val ignoreCodes = mutableListOf<Int>()
        ignoreCodes.add(2101)
        App.retrofit.create(DollService::class.java).reqReserveData(item.machineId,type,dollId)
            .enqueue(object : Tcallback<BaseEntity<ReserveInfo>>() {

                override fun onCallback(reserveInfoBaseEntity: BaseEntity<ReserveInfo>?, code: Int) {
                    dismissLoadingProgress()

                    if (code > 0) {
                        adapter.setRefresh(true)
                        loadData()
                    } else if (reserveInfoBaseEntity != null) {
                        if (reserveInfoBaseEntity.code == 2101) {
                            enterLiveRoom(item)
                        }
                    }
                }
            }.setIgnoreCode(ignoreCodes))
    }

    private fun loadData() {
        // Page and size come from the adapter, so refresh and load-more differ only in what the
        // adapter reports as nextPage.
        App.retrofit.create(DollService::class.java).reqWaWaListData(dollId, adapter.nextPage, adapter.pageSize,playTypeId)
            .enqueue(object : Tcallback<BaseEntity<WaWaListBaseData?>>() {

                override fun onCallback(listBaseDataBaseEntity: BaseEntity<WaWaListBaseData?>?, code: Int) {
                    viewBinding?.swipeLayout?.isRefreshing = false

                    if (code > 0 && listBaseDataBaseEntity != null) {
                        val data = listBaseDataBaseEntity.data
                        if (data != null) {
                            dollInfo = data.doll
                            // dollInfo is replaced on every page, but the header is redrawn only
                            // for a refresh load.
                            if (adapter.isRefreshing) {
                                showDollInfo(data.doll)
                            }
                            // Rooms and the more flag go to the adapter only when the reply has
                            // positive code and non-null data; otherwise only the spinner is
                            // cleared.
                            adapter.onLoadSuccess(data.rooms, data.more)
                        }
                    }
                }
            })
    }
}
