/*
 * Builds a channel screen from five separate network requests: a banner pager, a row of up to
 * three tiles, a promoted coin product with a buy button, a floating icon, and play types. The
 * play types appear twice, as a horizontal tab strip and as a vertical list of sections that each
 * hold a nested doll list. initData checks connectivity and calls loadData, whose setup methods
 * create each adapter before sending the request whose callback fills it. The tab strip and the
 * section list receive the same entity objects, so isSelected is shared, and scrolling or tapping
 * keeps the two in step. Pull-to-refresh sends all five requests again but keeps the adapters and
 * listeners from the first load.
 */
package com.talrera.module.main

import android.graphics.Paint
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalnelin.quzhua.R
import com.talrera.bean.BannerListEntity
import com.talrera.bean.FloatIconBean
import com.talrera.bean.FunBannerEntity
import com.talrera.bean.FunPlaySpecialProductEntity
import com.talrera.bean.MainDolls
import com.talrera.bean.PlayTypeAreaEntity
import com.talrera.compose.bean.BaseEntity
import com.talrera.compose.bean.MsgEvent
import com.talrera.compose.net.Tcallback
import com.talrera.compose.util.ToastUtil
import com.talrera.module.account.Account
import com.talrera.module.app.App
import com.talrera.module.base.BaseKotlinFragment
import com.talrera.module.common.PayChargeDialog
import com.talrera.module.common.adapter.CommonBannerAdapter
import com.talrera.module.kt.visibility
import com.talrera.net.DollService
import com.talrera.util.APPUtils
import com.talrera.util.MyLinearSmoothScroller
import com.talrera.util.image.ImageUtil
import com.talrera.view.ComposeTextView
import com.talrera.view.ShapeText
import com.talrera.voicebroadcast.databinding.FunPlayFragmentBinding
import de.greenrobot.event.EventBus
import java.util.ArrayList
import java.util.Calendar
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * 玩法频道
 */
class FunPlayFragment : BaseKotlinFragment<FunPlayFragmentBinding>() {

    /**
     * Null until initBanner runs. It also stays null if the fragment has no context at that point,
     * and the pager's setAdapter receives the value either way.
     */
    var bannerAdapter: CommonBannerAdapter? = null
    /**
     * Assigned in setupPlayArea before loadPlayArea is first called. Its callback writes into this
     * adapter, and a lateinit read before assignment throws.
     */
    lateinit var adapterPlayArea: BaseQuickAdapter<FunBannerEntity.FunBannerList, BaseViewHolder>
    /**
     * Tab strip adapter. Its items are the same PlayTypeAreaEntity objects held by adapterList,
     * and the item flagged isSelected is drawn with the bold style.
     */
    lateinit var adapterPlayTypeArea: BaseQuickAdapter<PlayTypeAreaEntity, BaseViewHolder>
    /**
     * Vertical section list. Section index i and tab index i refer to the same entity, and the
     * scroll listener in setupList relies on this to pick which tab to highlight.
     */
    lateinit var adapterList: BaseQuickAdapter<PlayTypeAreaEntity, BaseViewHolder>

    /**
     * Index of the first visible section that was last synced to the tab strip. It starts at 0 to
     * match the first tab that loadPlayTypes selects, so scrolling within one section causes no
     * redraw.
     */
    var currentPosition = 0

    /**
     * Picked by row position modulo the list size. With eight entries, the row at position 9 uses
     * the second entry (9 % 8 = 1).
     */
    val playTypeBg:MutableList<Int> = mutableListOf(R.drawable.q9, R.drawable.q5, R.drawable.q_, R.drawable.qc, R.drawable.q6, R.drawable.q7, R.drawable.qa, R.drawable.qb)

    /**
     * 加载banner 接口
     */
    private fun loadBanner() {
        // On a positive code, an empty list hides the pager and a non-empty list shows it and
        // rebuilds it from the list. A non-positive code leaves the pager as it was.
        App.retrofit.create(DollService::class.java).reqFunPlayBanner("1")
            .enqueue(object : Tcallback<BaseEntity<BannerListEntity>>() {
                override fun onCallback(
                    t: BaseEntity<BannerListEntity>,
                    code: Int
                ) {
                    if (code > 0) {
                        // viewBinding is null once the view is gone, so a response that arrives
                        // late is dropped here and in the other callbacks.
                        viewBinding?.run {
                            if(t.data.list.size >0){
                                vpBanner.show()
                                vpBanner.create(t.data.list)
                            }else{
                                vpBanner.hide()
                            }
                        }
                    }
                }
            })
    }

    /**
     * 加载娃娃玩法区域
     */
    private fun loadPlayArea() {
        // Called from setupPlayArea on first load and again on every pull-to-refresh.
        App.retrofit.create(DollService::class.java).reqFunBanner()
            .enqueue(object : Tcallback<BaseEntity<FunBannerEntity>>() {
                override fun onCallback(
                    t: BaseEntity<FunBannerEntity>,
                    code: Int
                ) {
                    if (code > 0) {
                        viewBinding?.run {
                            // t.data is read without a null check, so the list must be present
                            // whenever code is positive.
                            val size = t.data.list.size
                            if (size <= 0) {
                                rvPlayArea.hide()
                            } else {
                                rvPlayArea.show()

                                // More than three entries gets the 3-column grid of
                                // setupPlayArea again and shows only the first three. Three or fewer
                                // sets the span count to the size, so the items fill one row. Zero
                                // is handled above, because GridLayoutManager rejects a span count
                                // below 1.
                                if (size > 3) {
                                    rvPlayArea.layoutManager = GridLayoutManager(context, 3)
                                    adapterPlayArea.setNewData(t.data.list.subList(0, 3))
                                } else {
                                    rvPlayArea.layoutManager = GridLayoutManager(context, size)
                                    adapterPlayArea.setNewData(t.data.list)
                                }
                            }
                        }

                    }
                }
            })
    }

    /**
     * 加载玩法类型数据
     */
    private fun loadPlayTypes() {
        // Only this request shows the loading indicator. The callback dismisses it whatever the
        // code is, so the indicator cannot outlive the request.
        showLoadingProgress()
        App.retrofit.create(DollService::class.java).reqPlayArea()
            .enqueue(object : Tcallback<BaseEntity<List<PlayTypeAreaEntity>>>() {
                override fun onCallback(
                    t: BaseEntity<List<PlayTypeAreaEntity>>,
                    code: Int
                ) {
                    // The loading indicator and pull-to-refresh are ended before code is
                    // checked, so they also end when code is not positive.
                    dismissLoadingProgress()
                    viewBinding?.run {
                        swipeLayout.finishRefresh()

                        // initData hides swipeLayout when there is no network. Any callback of
                        // this request, with a positive code or not, shows the content again and
                        // hides the error view, and this is how a retry becomes visible.
                        if (swipeLayout.visibility == View.GONE) {
                            swipeLayout.show()
                            consNetwork.hide()
                        }
                    }

                    if (code > 0) {
                        val result = t.data // 获取接口返回的 List<PlayTypeAreaEntity>
                        // Only the first type is flagged here. An empty list skips the flag, and
                        // both adapters end up empty.
                        if (result.isNotEmpty()) {
                            result[0].isSelected = true
                        }
                        // Both adapters get the same list, so tab i and section i always describe
                        // the same play type.
                        adapterPlayTypeArea.setNewData(t.data)
                        adapterList.setNewData(t.data)
                    }
                }
            })
    }

    /**
     * 加载限时大促
     */
    private fun loadSpecialProduct() {
        // Called on first load, on refresh, when the countdown ends and on the 2050 event.
        App.retrofit.create(DollService::class.java).reqSpecialProduct(4)
            .enqueue(object : Tcallback<BaseEntity<FunPlaySpecialProductEntity>>() {
                override fun onCallback(
                    t: BaseEntity<FunPlaySpecialProductEntity>,
                    code: Int
                ) {
                    if (code > 0) {
                        viewBinding?.run {
                            val data = t.data
                            // Only the first product of the list is displayed. A null data or an
                            // empty list hides the whole block.
                            if (data != null && data.list.size > 0) {
                                consBuy.show()

                                val product = data.list[0]
                                // buyLimit 1 selects the countdown layout. Any other value shows
                                // tehui with the other background and starts no timer.
                                if (product.buyLimit == 1) {
                                    hmsLimit.visibility(true)
                                    tehui.visibility(false)
                                    ivBg.setImageResource(R.drawable.qd)
                                    //时间转换
                                    val now = Calendar.getInstance()
                                    val startSeconds = now.timeInMillis / 1000
                                    // On a lenient Calendar, HOUR_OF_DAY 24 rolls over to 00:00 of
                                    // the next day, so the difference is the seconds left until
                                    // the next local midnight. For example, at 21:30:00 it gives
                                    // 9000 seconds.
                                    now[Calendar.HOUR_OF_DAY] = 24
                                    now[Calendar.MINUTE] = 0
                                    now[Calendar.SECOND] = 0
                                    val endSeconds = now.timeInMillis / 1000
                                    // The Duration round trip returns the same whole-second count
                                    // that start receives.
                                    val duration = (endSeconds-startSeconds).toDuration(DurationUnit.SECONDS)
                                    hmsLimit.start(duration.toLong(DurationUnit.SECONDS))
                                    // 倒计时结束后重新获取限时商品
                                    hmsLimit.setOnCountDownTimerListenner {
                                        // Reloading asks the server again, so a product that still
                                        // has buyLimit 1 starts a new countdown to the following
                                        // midnight.
                                        loadSpecialProduct()
                                    }
                                } else {
                                    hmsLimit.visibility(false)
                                    tehui.visibility(true)
                                    ivBg.setImageResource(R.drawable.qe)
                                }
                                tvGetGold.setText("${product.totalAmount}金币")
                                tvGoldTip.setText("立得${product.amount}金币，加送${product.awardAmount}金币")

                                tvGoldTip.setText(product.desc)
                                tvPrice.rightText = product.rmb
                                tvPriceOriginal.setText("原价￥${product.original}")
                                // The strike-through flag is OR-ed into the existing paint flags,
                                // so the other flags stay set and repeated loads leave it set.
                                tvPriceOriginal.paintFlags = tvPriceOriginal.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                                // The click listener is bound again on every load, so the dialog
                                // always uses the most recently loaded product.
                                bindBuyButton(product)
                            } else {
                                consBuy.hide()
                            }
                        }
                    }
                }
            })
    }

    /**
     * 初始化Banner
     */
    private fun initBanner() {
        viewBinding?.run {
            vpBanner.setAutoPlay(true)
            vpBanner.setCanLoop(true)
            vpBanner.setCurrentItem(0)
            vpBanner.setIndicatorVisibility(View.GONE)
            // context?.let leaves bannerAdapter null when the fragment has no context.
            bannerAdapter = context?.let { CommonBannerAdapter(it, R.layout.h0) }
            vpBanner.setAdapter(bannerAdapter)
            // The first banner request is sent only after the adapter is attached. Refresh calls
            // loadBanner directly.
            loadBanner()
        }
    }


    /**
     * 绑定购买按钮，点击后弹出购买特惠商品弹窗
     * @param specialProductList
     */
    private fun bindBuyButton(specialProductList: FunPlaySpecialProductEntity.FunPlaySpecialProductList) {
        // Setting a new listener replaces the earlier one. The dialog data is built at click time
        // from the product passed in.
        viewBinding?.consButton?.setOnClickListener {
            val data = PayChargeDialog.PayDialogData(
                2,
                specialProductList.rmb,
                specialProductList.productId,
                0,
                ""
            )

            val instance = PayChargeDialog.newInstance(data)
            instance.zfbAward = specialProductList.zfbAward
            // The result is 2 only when Account.payWx() is true and firstPopFoldWechat is 0, and 1
            // in every other case. It is written onto the product as well as onto the dialog.
            specialProductList.defaultPayType = if (Account.payWx() && App.myAccount.data.switchData.firstPopFoldWechat == 0) {
                2
            } else {
                1
            }
            instance.defaultPayType = specialProductList.defaultPayType
            instance.showAllowingLoss(childFragmentManager, "")
        }
    }

    /**
     * 初始化推荐
     */
    private fun setupList(recyclerView: RecyclerView) {
        recyclerView.apply {
            layoutManager = LinearLayoutManager(this@FunPlayFragment.context)
            val adapterData = ArrayList<PlayTypeAreaEntity>()
            // One row per play type. Each row owns a nested RecyclerView listing that type's
            // dolls.
            adapterList = object :
                BaseQuickAdapter<PlayTypeAreaEntity, BaseViewHolder>(
                    R.layout.gy,
                    adapterData
                ) {
                override fun convert(holder: BaseViewHolder?, item: PlayTypeAreaEntity?) {
                    holder?.run {
                        item?.let {
                            val recyclerView = getView<RecyclerView>(R.id.zb)
                            val icon = getView<ImageView>(R.id.qr)
                            setText(R.id.abs, it.playTitle)
                            setText(R.id.abu, it.playDesc)
                            // The icon follows the row's layout position rather than the entity,
                            // so the same type can get a different icon if its position changes.
                            icon.setImageResource(playTypeBg[layoutPosition % playTypeBg.size])
                            recyclerView.apply {
                                layoutManager = LinearLayoutManager(this@FunPlayFragment.context)
                                // A new layout manager and a new doll adapter are created every
                                // time a row is bound. A recycled row therefore never keeps the
                                // previous section's dolls or click handler.
                                recyclerView.adapter = object :
                                    BaseQuickAdapter<MainDolls, BaseViewHolder>(
                                        R.layout.gz,
                                        ArrayList<MainDolls>()
                                    ) {

                                    override fun convert(holder: BaseViewHolder?, doll: MainDolls?) {
                                        holder?.run {
                                            doll?.let {
                                                // coinType 0 picks the first unit string and any
                                                // other value picks the second. The same unit is
                                                // used for the price and for the struck-through
                                                // original.
                                                val strUnit = if (it.coinType == 0) "金币" else "银币"
                                                val icon = getView<ImageView>(R.id.p7)
                                                val viewTag = getView<ShapeText>(R.id.a9k)
                                                val viewPrice = getView<ComposeTextView>(R.id.aa7)
                                                val viewOriginal = getView<TextView>(R.id.a99)
                                                ImageUtil.loadImg(icon, it.icon)

                                                // isFree is a string compared with "1". A null or
                                                // any other value takes the second tag style.
                                                if(TextUtils.equals("1", doll.isFree)) {
                                                    viewTag.setGradientColor("#FF5334,#FF8C63", true)
                                                    viewTag.setText("火爆")
                                                }else{
                                                    viewTag.setGradientColor("#3ADB73,#46DB8F", true)
                                                    viewTag.setText("空闲")
                                                }

                                                setText(R.id.a8h, it.dollName)

                                                // price is compared with the string form of
                                                // original_price, so "10" against 10 hides the
                                                // original. When they differ, the original is still
                                                // hidden if it is 0.
                                                if(TextUtils.equals(it.price, "${it.original_price}")){
                                                    viewPrice.leftText = "${it.price} "
                                                    viewOriginal.visibility(false)
                                                }else{
                                                    viewPrice.leftText = "${it.price} "
                                                    viewOriginal.visibility(if(doll.original_price == 0) false else true)
                                                    viewOriginal.text = "${it.original_price}${strUnit}"
                                                    viewOriginal.paintFlags = viewOriginal.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                                                }
                                                setText(R.id.a7y, "${it.amount}台")
                                                viewPrice.rightText = "${strUnit}"
                                            }
                                        }
                                    }
                                }.also { adapter ->
                                    adapter.setNewData(item.dollList)
                                    // If videoType is above 0, the room link is opened, and
                                    // anchorId is filled only when videoType is 2, otherwise it is
                                    // left empty. A value of 0 or below opens the list-or-room
                                    // link with the playTypeId of the item bound to this row.
                                    adapter.setOnItemClickListener { adapter, view, position ->
                                        val doll = adapter.getItem(position) as MainDolls
                                        if (doll.videoType > 0) {
                                            APPUtils.dealUrl(
                                                fragmentActivity,
                                                String.format(
                                                    "app://anchorRoom?roomId=%s&dollId=%s&anchorId=%s&previewId=%s",
                                                    doll.roomId, doll.dollId,
                                                    if (doll.videoType == 2) doll.anchorId else "", doll.previewId
                                                )
                                            )
                                        } else {
                                            APPUtils.dealUrl(
                                                fragmentActivity,
                                                "app://listOrRoom&dollId=${doll.dollId}&playTypeId=${item.playTypeId}"
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            adapter = adapterList
            // Whenever the first visible section changes, only the tab at that index stays
            // selected. The strip is redrawn and scrolled to that tab, and currentPosition records
            // the index so further scroll events inside the same section do nothing.
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // The cast holds because this list's layout manager is set to a
                    // LinearLayoutManager at the start of setupList.
                    val layoutManager = layoutManager as LinearLayoutManager
                    // If no item is visible, this is -1, no index matches, and every tab is
                    // deselected.
                    val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

                    if (currentPosition != firstVisibleItemPosition) {
                        adapterPlayTypeArea.data.forEachIndexed { i,playTypeBean ->
                            playTypeBean.isSelected = firstVisibleItemPosition == i
                            adapterPlayTypeArea.notifyDataSetChanged()

                            currentPosition = firstVisibleItemPosition
                            viewBinding?.run {
                                rvPlayTypeArea.scrollToPosition(currentPosition)
                            }
                        }
                    }
                }
            })
        }
    }

    /**
     * 初始化玩法区域
     */
    private fun setupPlayArea(recyclerView: RecyclerView) {
        recyclerView.apply {
            // Starts with three columns. loadPlayArea later replaces this layout manager with one
            // sized to the returned count.
            layoutManager = GridLayoutManager(this@FunPlayFragment.context, 3)
            adapterPlayArea = object :
                BaseQuickAdapter<FunBannerEntity.FunBannerList, BaseViewHolder>(
                    R.layout.h1,
                    mutableListOf()
                ) {
                override fun convert(holder: BaseViewHolder?, item: FunBannerEntity.FunBannerList) {
                    holder?.run {
                        val icon = getView<ImageView>(R.id.p7)
                        ImageUtil.loadImg(icon, item.image)
                    }
                }
            }
            adapter = adapterPlayArea
            adapterPlayArea.setOnItemClickListener { adapter, view, position ->
                val banner = adapter.data[position] as FunBannerEntity.FunBannerList
                APPUtils.dealUrl(this@FunPlayFragment.context, banner.link)
            }
            // Sent only after adapterPlayArea is assigned, because the callback writes into it.
            loadPlayArea()
        }
    }

    /**
     * 初始化玩法类型区域
     */
    private fun setupPlayTypeArea(recyclerView: RecyclerView) {
        // Inside apply, this local val takes precedence over the RecyclerView's own context, so
        // the layout manager gets the fragment's context.
        val context = context
        recyclerView.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapterPlayTypeArea = object :
                BaseQuickAdapter<PlayTypeAreaEntity, BaseViewHolder>(
                    R.layout.h2,
                    mutableListOf()
                ) {
                override fun convert(
                    holder: BaseViewHolder?,
                    item: PlayTypeAreaEntity?
                ) {
                    if (holder != null && item != null) {
                        val textView = holder.getView<TextView>(R.id.tv_name)
                        holder.setText(R.id.tv_name, item.playTitle)
                        val icon = holder.getView<ImageView>(R.id.p4)
                        ImageUtil.loadImg(icon, item.icon)

                        // Both branches set typeface, size and color, so a recycled tab view never
                        // keeps the previous tab's styling.
                        if (item.isSelected) {
                            textView.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD))
                            textView.setTextSize(12F)
                            textView.setTextColor(
                                ContextCompat.getColor(
                                    App.mContext,
                                    R.color.b3
                                )
                            )
                        } else {
                            textView.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL))
                            textView.setTextSize(11F)
                            textView.setTextColor(
                                ContextCompat.getColor(
                                    App.mContext,
                                    R.color.b5
                                )
                            )
                        }
                    }
                }
            }
            // One scroller is reused for every click, and its targetPosition is reset before each
            // scroll.
            val myLinearSmoothScroller = MyLinearSmoothScroller(App.mContext)
            adapter = adapterPlayTypeArea
            // 点击玩法类型后滚动列表，并延迟更新选中状态
            adapterPlayTypeArea.setOnItemClickListener { adapter, view, position ->
                viewBinding?.run {
                    myLinearSmoothScroller.targetPosition = position
                    // The click scrolls rvList, not the strip, to the section at the clicked
                    // index. This works because both adapters share the same order.
                    rvList.layoutManager?.startSmoothScroll(myLinearSmoothScroller)
                    try {
                        // The smooth scroll fires onScrolled, which can select the tabs it passes.
                        // At the 300 ms mark, this pass selects only the clicked tab and overrides
                        // whatever the listener chose up to then.
                        rvList.postDelayed({
                            adapterPlayTypeArea.data.forEachIndexed { index, playTypeBean ->
                                playTypeBean.isSelected = index == position
                            }
                            adapterPlayTypeArea.notifyDataSetChanged()
                        }, 300)
                    }catch (e:Exception){}
                }
            }
            // Sent after both adapters exist, because its callback fills adapterPlayTypeArea and
            // adapterList.
            loadPlayTypes()
        }
    }

    /**
     * Loads dav only when the response's funpage is non-null. Otherwise dav keeps what it showed
     * before. Also called on every refresh.
     */
    fun handlerFloat() {
        App.retrofit.create(DollService::class.java)
            .reqFloatIcon().enqueue(object : Tcallback<BaseEntity<FloatIconBean.Data>?>() {
                override fun onCallback(
                    t: BaseEntity<FloatIconBean.Data>?,
                    code: Int
                ) {
                    if (code > 0) {
                        if (t?.data?.funpage != null) {
                            viewBinding?.dav?.load(t.data.funpage)
                        }
                    }
                }
            })
    }

    /**
     * Initializes the data for the fragment.
     *
     * When the network is available the content is shown and all data is loaded;
     * otherwise the network error view is shown with a retry button.
     */
    override fun initData() {
        viewBinding?.run {
            if (APPUtils.isNetworkAvailable(context)) {
                swipeLayout.show()
                consNetwork.hide()
                loadData()
            } else {
                consNetwork.show()
                // The retry handler only calls loadData. The content appears later, when the
                // loadPlayTypes callback finds swipeLayout GONE and shows it.
                tvRefresh.setOnClickListener {
                    if (APPUtils.isNetworkAvailable(context)) {
                        loadData()
                    } else {
                        ToastUtil.show("当前网络异常,请检查网络")
                    }
                }
                swipeLayout.hide()
            }
        }
    }

    /**
     * The order matters: setupList must run before setupPlayTypeArea, because the callback of the
     * latter's request writes into adapterList as well as adapterPlayTypeArea.
     */
    fun loadData() {
        viewBinding?.run {
            // 初始化各个 RecyclerView
            setupPlayArea(rvPlayArea)           //玩法区
            handlerFloat()
            initBanner()
            loadSpecialProduct()
            setupList(rvList)                   //推荐区
            setupPlayTypeArea(rvPlayTypeArea)

            // 设置刷新监听
            swipeLayout.setOnRefreshListener {
                // Refresh only sends the requests again. The adapters, click listeners and scroll
                // listener created on first load stay in place.
                loadPlayArea()
                handlerFloat()
                loadBanner()
                loadSpecialProduct()
                loadPlayTypes()
            }
        }
    }

    /**
     * Creates a FunPlayFragment with empty arguments.
     */
    fun newInstance(): FunPlayFragment {
        // The arguments are an empty Bundle, so code that reads arguments gets a non-null bundle
        // with no keys.
        val args = Bundle()
        val instance = FunPlayFragment()
        instance.arguments = args
        return instance
    }

    /**
     * Lifecycle method called when the fragment is created.
     * Registers the fragment for EventBus events.
     * @param savedInstanceState Bundle containing the fragment's previously saved state
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Registration follows the fragment rather than its view, so events can arrive while
        // viewBinding is null. The handler reaches views only through ?. calls.
        super.onCreate(savedInstanceState)
        // Register for the event bus
        EventBus.getDefault().register(this)
    }

    /**
     * Lifecycle method called when the fragment is destroyed.
     * Unregisters the fragment for EventBus events.
     */
    override fun onDestroy() {
        // Unregistered in onDestroy, matching the registration in onCreate, so events stop only
        // when the fragment itself is destroyed.
        super.onDestroy()
        // Unregister event bus
        EventBus.getDefault().unregister(this)
    }

    /**
     * EventBus callback method that handles messages.
     * @param msgEvent The message event received. If its what is 2050,
     *                 the buy area is hidden and the special product data is reloaded.
     */
    fun onEventMainThread(msgEvent: MsgEvent) {
        // greenrobot EventBus of this package delivers to methods named onEventMainThread on the
        // main thread, so views can be touched here directly.
        when (msgEvent.what) {
            // Only a what of 2050 is handled. Any other value is ignored.
            2050 -> {
                // The block is hidden first and reappears only if the reload returns a non-empty
                // product list.
                viewBinding?.consBuy?.hide()
                loadSpecialProduct()
            }
        }
    }
}
