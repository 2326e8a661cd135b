/*
 * Builds the personal-center screen inside a hosting HomeActivity: account header, wallet and
 * order counters, a banner pager, an ad grid and a four-column menu grid with red-dot badges.
 * initData wires views and adapters once, and handleABData runs again on every resume or
 * visibility change. In business mode, handleABData rebuilds the local menu and then fires several
 * network requests whose callbacks patch the views. menuList is the shared state: loadMenuItems
 * resets it, and the fans, center-menu and unread callbacks then insert, merge or badge entries in
 * it. Each menu entry is matched by its text against the label fields, so a label is both display
 * text and lookup key.
 */
package com.talrera.module.myinfo

import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewpager2.widget.ViewPager2
import com.zalnelin.quzhua.R
import com.talrera.bean.FansInfo
import com.talrera.bean.FloatIconBean
import com.talrera.bean.MyInfoBanner
import com.talrera.bean.other.CenterMenuInfo
import com.talrera.bean.other.MyInfo
import com.talrera.bean.other.MyMenu
import com.talrera.bean.other.TomorrowWelfareInfo
import com.talrera.compose.bean.BaseEntity
import com.talrera.compose.bean.MsgEvent
import com.talrera.compose.net.Tcallback
import com.talrera.compose.util.ToastUtil
import com.talrera.module.app.App
import com.talrera.module.app.AppConfig
import com.talrera.module.base.BaseActivity
import com.talrera.module.base.BaseKotlinFragment
import com.talrera.module.base.MyContext
import com.talrera.module.common.GridDivider
import com.talrera.module.common.MessageDialog
import com.talrera.module.common.adapter.BaseViewHolder
import com.talrera.module.common.adapter.RecyclerAdapter
import com.talrera.module.main.HomeActivity
import com.talrera.module.main.KefuWeb
import com.talrera.module.main.TomorrowWelfareDialog
import com.talrera.module.main.WebViewActivity
import com.talrera.module.main.WebViewFragment
import com.talrera.module.notice.MsgCenterActivity
import com.talrera.module.order.OrderActivity
import com.talrera.module.repository.AppDatabase
import com.talrera.module.repository.MsgType
import com.talrera.net.DollService
import com.talrera.util.APPUtils
import com.talrera.util.image.ImageUtil
import com.talrera.voicebroadcast.databinding.FrNewMyinfoBinding
import com.tencent.mmkv.MMKV
import de.greenrobot.event.EventBus

/**
 * Clicks on all header and order views come back through onClick, which tells them apart by
 * reference identity.
 */
class MyInfoFragment : BaseKotlinFragment<FrNewMyinfoBinding>(), View.OnClickListener {

    /**
     * Both adapters are lateinit and only assigned in initAcAdapter, so loadMenuItems, setRedDot
     * and updateFansMenu must not run before it.
     */
    private lateinit var adAdapter: RecyclerAdapter<CenterMenuInfo.CenterMenuItemInfo>
    private lateinit var menuAdapter: RecyclerAdapter<MyMenu>
    /**
     * A null value means the fans-group entry is removed from the menu, and a non-null value means
     * it is inserted.
     */
    private var fansInfo: FansInfo? = null
    /**
     * Kept so the observer is attached only once and can be detached in onDestroy.
     */
    private var unreadLiveData: LiveData<List<MsgType>>? = null

    override fun initData() {
        // This registration is paired with the unregister in onDestroy, and it lets
        // onEventMainThread receive MsgEvent posts.
        EventBus.getDefault().register(this)
        viewBinding?.apply {
            ImageUtil.loadImg(civAvatar, App.myAccount.data.avatar)
            tvName.text = App.myAccount.data.nick
            tvId.text = App.myAccount.data.userId
            clGold.setOnClickListener(this@MyInfoFragment)
            clDoll.setOnClickListener(this@MyInfoFragment)
            clScore.setOnClickListener(this@MyInfoFragment)
            clCoupon.setOnClickListener(this@MyInfoFragment)
            clFahuo.setOnClickListener(this@MyInfoFragment)
            clShouhuo.setOnClickListener(this@MyInfoFragment)
            clYichongfa.setOnClickListener(this@MyInfoFragment)
            clYiwancheng.setOnClickListener(this@MyInfoFragment)
            clShouhou.setOnClickListener(this@MyInfoFragment)
            viewOrder2.setOnClickListener(this@MyInfoFragment)
            viewEdit.setOnClickListener(this@MyInfoFragment)
            ivWelfare.setOnClickListener(this@MyInfoFragment)
            // This builds both adapters before any loader can call setNewData or notify on them.
            initAcAdapter()
            val unreadDao = AppDatabase.getInstance(App.mContext).unreadDao()
            // The null guard keeps a second initData call from stacking another observer on the
            // same unread query.
            if (unreadLiveData == null) {
                unreadLiveData = unreadDao.loadAllAsync(App.myAccount.data.userId)
                unreadLiveData?.observe(this@MyInfoFragment.viewLifecycleOwner, unreadObserver)
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        handleABData()
    }
    override fun onResume() {
        super.onResume()
        handleABData()
    }


    fun initAcAdapter() {
        viewBinding?.apply {
            // The ad grid binds only an image and a link, and a tap hands the item's link to
            // APPUtils.dealUrl.
            adAdapter = object : RecyclerAdapter<CenterMenuInfo.CenterMenuItemInfo>(context, R.layout.fc) {
                override fun convert(helper: BaseViewHolder, item: CenterMenuInfo.CenterMenuItemInfo) {
                    helper.setImageUrlQuick(R.id.f3, item.pic)
                    helper.setOnItemClickListener { APPUtils.dealUrl(mContext, item.link) }
                }
            }
            rvAd.layoutManager = GridLayoutManager(context, 2)
            rvAd.adapter = adAdapter
            val outSide = resources.getDimensionPixelSize(R.dimen.px)
            val outTop = resources.getDimensionPixelSize(R.dimen.px)
            // The grid divider uses the same pixel size for the outer sides and the top, with zero
            // bottom and zero inner line.
            rvAd.addItemDecoration(GridDivider(outSide, outTop, outSide, 0, 0))
            rvAd.isNestedScrollingEnabled = false

            menuAdapter = object : RecyclerAdapter<MyMenu>(context, R.layout.hf) {
                override fun convert(helper: BaseViewHolder, item: MyMenu) {
                    // Built-in menu entries carry a drawable id, while server entries merged in by
                    // loadCenterMenu have icon 0 and fall back to their picture URL.
                    if (item.icon != 0) {
                        helper.setImageResource(R.id.p4, item.icon)
                    } else {
                        helper.setImageUrlQuick(R.id.p4, item.pic)
                    }
                    helper.setText(R.id.abl, item.text)

                    when {
                        // The counts are written into the item during binding, so the badge value
                        // persists on the MyMenu object and is not recomputed from zero.
                        TextUtils.equals(item.text, taskRewardLabel) && MyContext.taskCount > 0 -> {
                            item.redDot = MyContext.taskCount
                        }
                        TextUtils.equals(item.text, messageCenterLabel) -> {
                            if (MyContext.unReadMsgCount > 0) {
                                item.redDot = MyContext.unReadMsgCount
                            }
                        }
                    }

                    // The message-center entry shows its number in a2u, while any other entry with
                    // a positive redDot shows only the plain dot a4c.
                    if (item.redDot > 0) {
                        if (TextUtils.equals(item.text, messageCenterLabel)) {
                            helper.setVisible(R.id.a2u, true)
                            helper.setText(R.id.a2u, item.redDot.toString())
                            helper.setVisible(R.id.a4c, false)

                        } else {
                            helper.setVisible(R.id.a2u, false)
                            helper.setVisible(R.id.a4c, true)
                        }
                    } else {
                        helper.setVisible(R.id.a2u, false)
                        helper.setVisible(R.id.a4c, false)
                    }
                    helper.setOnClickListener(R.id.fy) {
                        onItemClick(item)
                    }
                }
            }
            rvMenu.layoutManager = GridLayoutManager(context, 4)
            rvMenu.isNestedScrollingEnabled = false
            rvMenu.adapter = menuAdapter
            val outLeftMenu = APPUtils.getWidth(context, 6.1f)
            val outTopMenu = resources.getDimensionPixelSize(R.dimen.q8)
            val outRightMenu = APPUtils.getWidth(context, 5.1f)
            val outBottomMenu = resources.getDimensionPixelSize(R.dimen.zg)
            val outCenterHLine = resources.getDimensionPixelSize(R.dimen.rh)
            rvMenu.addItemDecoration(GridDivider(outRightMenu, outTopMenu, outLeftMenu, outBottomMenu, outCenterHLine))
            // With no item animator, the notifyItemChanged calls from setRedDot redraw rows
            // without the default change animation.
            rvMenu.itemAnimator = null
        }
    }


    /**
     * This sums unread counts over every message type for the current user and stores the total in
     * MyContext. It then badges the message-center entry capped at 99. For example, unread counts
     * of 3 and 120 give a total of 123, and the badge shows 99.
     */
    private val unreadObserver = Observer<List<MsgType>> {
        var unReadCount = 0
        for (msgType in it!!) {
            unReadCount += msgType.unread
        }
        MyContext.unReadMsgCount = unReadCount
        setRedDot(messageCenterLabel, Math.min(MyContext.unReadMsgCount, 99))
        (activity as HomeActivity).refreshControllableDot()
    }

    /**
     * 菜单内容
     */
    private fun loadMenuItems() {
        // Non-business mode gets a three-item menu that uses a literal customer-service title
        // instead of onlineServiceLabel, and onItemClick accepts both titles. menuTitles and
        // menuIcons are parallel arrays read by the same index, so their lengths must match.
        if (!APPUtils.checkIsBusiness()) {
            menuTitles = arrayOf("联系客服", addressLabel, settingsLabel)
            menuIcons = intArrayOf(
                R.drawable.ro,
                R.drawable.rw,
                R.drawable.rt
            )
        } else {
            menuTitles = arrayOf(
                taskRewardLabel,
                activityCenterLabel,
                gameRecordLabel,
                addressLabel,
                onlineServiceLabel,
                helpCenterLabel,
                messageCenterLabel,
                settingsLabel
            )
            menuIcons = intArrayOf(
                R.drawable.rs,
                R.drawable.rn,
                R.drawable.s0,
                R.drawable.rw,
                R.drawable.ro,
                R.drawable.ri,
                R.drawable.rx,
                R.drawable.rt
            )
        }
        // Clearing first makes every call a full reset, which drops entries earlier added by
        // updateFansMenu or merged by loadCenterMenu until those callbacks return again.
        menuList.clear()

        for (i in menuTitles.indices) {
            val myMenu = MyMenu()
            myMenu.icon = menuIcons[i]
            myMenu.text = menuTitles[i]
            menuList.add(myMenu)
        }
        // Passing menuList itself shares one list between the fragment and the adapter, so later
        // in-place edits such as add or removeAt only need a notify call.
        menuAdapter.setNewData(menuList)
    }


    /**
     * The label fields below are compared with TextUtils.equals against MyMenu.text for clicks and
     * badges, so changing one string changes both what is shown and what is matched.
     */
    private var menuList: MutableList<MyMenu> = ArrayList()
    private var fansGroupLabel = "粉丝群"
    private var messageCenterLabel = "消息中心"
    private var taskRewardLabel = "任务奖励"
    private var activityCenterLabel = "活动中心"
    private var gameRecordLabel = "游戏记录"
    private var addressLabel = "收货地址"
    private var onlineServiceLabel = "在线客服"
    private var helpCenterLabel = "帮助中心"
    private var settingsLabel = "设置中心"

    /**
     * These initial arrays are overwritten by loadMenuItems before use.
     */
    private var menuTitles = arrayOf(
        taskRewardLabel,
        activityCenterLabel,
        gameRecordLabel,
        addressLabel,
        onlineServiceLabel,
        helpCenterLabel,
        messageCenterLabel,
        settingsLabel
    )
    private var menuIcons = intArrayOf(
        R.drawable.rs,
        R.drawable.rn,
        R.drawable.s0,
        R.drawable.rw,
        R.drawable.ro,
        R.drawable.ri,
        R.drawable.rx,
        R.drawable.rt
    )

    /**
     * This zeroes the badge of the first entry whose text equals title and reports whether such an
     * entry exists. updateFansMenu relies on that boolean to avoid inserting a duplicate fans
     * entry.
     */
    private fun clearRedDot(title: String): Boolean {
        menuList.forEach {
            if (TextUtils.equals(it.text, title)) {
                it.redDot = 0
                return true
            }
        }
        return false
    }

    /**
     * When fans info exists but no fans entry is present, a new entry is inserted at index 2, so
     * menuList must already hold at least two items. In business mode the rebuilt list has eight.
     */
    private fun updateFansMenu() {
        if (fansInfo != null) {
            if (!clearRedDot(fansGroupLabel)) {
                val menu = MyMenu()
                menu.text = fansGroupLabel
                menu.icon = R.drawable.rl
                menuList.add(2, menu)
                menuAdapter.notifyDataSetChanged()
            }
        } else {
            // The loop breaks right after removeAt, so the shrinking size never causes it to read
            // past the end.
            val size = menuList.size
            for (i in 0 until size) {
                if (TextUtils.equals(menuList[i].text, fansGroupLabel)) {
                    menuList.removeAt(i)
                    menuAdapter.notifyItemRemoved(i)
                    menuAdapter.notifyItemRangeChanged(i, menuList.size - 1)
                    break
                }

            }
        }
    }


    /**
     * A LinkedHashSet keeps the first occurrence in list1-then-list2 order and drops later
     * duplicates according to T's equals. The result is always a new ArrayList rather than either
     * input.
     */
    private fun <T : Comparable<T>> mergeLists(list1: List<T>, list2: List<T>): List<T> {
        val mergedSet = LinkedHashSet<T>(list1)
        mergedSet.addAll(list2)
        return ArrayList(mergedSet)
    }

    /**
     * A null or empty text returns at once, and a title with no matching entry changes nothing.
     * Otherwise only the first match is updated and redrawn.
     */
    private fun setRedDot(text: String?, redDot: Int) {
        if (TextUtils.isEmpty(text)) {
            return
        }

        if (menuList.isNotEmpty()) {
            val size = menuList.size
            for (i in 0 until size) {
                val myMenu = menuList[i]
                if (TextUtils.equals(text, myMenu.text)) {
                    myMenu.redDot = redDot
                    menuAdapter.notifyItemChanged(i)
                    break
                }
            }
        }
    }

    /**
     * 活动菜单
     */
    private fun loadCenterMenu() {
        // The response is split into recommended entries for the two-column ad grid and the
        // remainder, which is merged into the menu.
        App.retrofit.create(DollService::class.java).reqCenterMenu()
            .enqueue(object : Tcallback<BaseEntity<CenterMenuInfo>>() {
                override fun onCallback(result: BaseEntity<CenterMenuInfo>?, code: Int) {
                    if (code > 0 && result != null) {
                        val menu = result.data.menu
                        // A null or empty menu hides the ad grid and leaves menuList untouched.
                        if (menu.isNullOrEmpty()) {
                            this@MyInfoFragment.hide(viewBinding?.rvAd)
                            return
                        }
                        var list = menu.filter { it.recommend }

                        // The ad grid shows either two or four items, which fills whole rows of
                        // the two-column grid. For example, 5 recommended items are trimmed to 4,
                        // and 3 are trimmed to 2. Fewer than 2 hides the grid.
                        if (list.size < 2) {
                            this@MyInfoFragment.hide(viewBinding?.rvAd)
                        } else {
                            this@MyInfoFragment.show(viewBinding?.rvAd)
                            if (list.size > 4) {
                                list = list.subList(0, 4)
                            } else if (list.size == 3) {
                                list = list.subList(0, 2)
                            }
                            adAdapter.setNewData(list)
                        }

                        // Only the items actually kept in list are removed from the server menu.
                        // With 3 recommended items, the third one is not shown in the ad grid and
                        // so flows into the menu below.
                        menu.removeAll(list)
                        if (menu.isNotEmpty()) {
                            val newList: MutableList<MyMenu> = ArrayList()
                            for (info in menu) {
                                val myMenu = MyMenu()
                                myMenu.pic = info.pic
                                myMenu.text = info.title
                                myMenu.url = info.link
                                newList.add(myMenu)
                            }
                            // menuList is replaced by a new merged list rather than edited in
                            // place, and the adapter is handed the new instance so both stay the
                            // same object.
                            menuList = mergeLists(menuList, newList).toMutableList()
                            menuAdapter.setNewData(menuList)

                        }
                    }

                }
            })
    }

    /**
     * 粉丝
     */
    private fun loadFansInfo() {
        // A successful response with null data clears fansInfo, and updateFansMenu then removes
        // the fans entry.
        App.retrofit.create(DollService::class.java).getFansData()
            .enqueue(object : Tcallback<BaseEntity<FansInfo>>(this) {
                override fun onCallback(result: BaseEntity<FansInfo>?, code: Int) {
                    // The viewBinding check keeps a late response from touching the menu after the
                    // view is gone.
                    if (code > 0 && viewBinding != null) {
                        fansInfo = result?.data
                        updateFansMenu()
                    }
                }
            })
    }

    /**
     * 个人信息
     */
    private fun loadUserCenter() {
        App.retrofit.create(DollService::class.java).reqUserCenter()
            .enqueue(object : Tcallback<BaseEntity<MyInfo>>(this) {
                override fun onCallback(result: BaseEntity<MyInfo>?, code: Int) {
                    if (code > 0) {
                        val myInfo = result?.data
                        bindUserInfo(myInfo)
                    }
                }
            })
    }

    /**
     * 点击 明日福利
     */
    private fun showWelfareDialog() {
        // A null result, null data, a null list or an empty list all return without showing a
        // dialog.
        App.retrofit
            .create(DollService::class.java)
            .reqTomorrowWelfare()
            .enqueue(object : Tcallback<BaseEntity<TomorrowWelfareInfo>>(this) {
                override fun onCallback(result: BaseEntity<TomorrowWelfareInfo>?, code: Int) {
                    if (code > 0) {
                        val twelfare = result?.data
                        val list = twelfare?.list
                        if (result == null || twelfare == null || list == null || list.isEmpty()) {
                            return
                        }
                        // Two extra rows with types -1 and -2 are appended after the server rows,
                        // with noteRow added first so that closeRow ends up last in the list
                        // handed to the dialog.
                        val closeRow = TomorrowWelfareInfo.TWelfareInnerInfo()
                        closeRow.type = -1
                        val noteRow = TomorrowWelfareInfo.TWelfareInnerInfo()
                        noteRow.type = -2
                        twelfare.list.add(
                            twelfare.list.size,
                            noteRow
                        )
                        twelfare.list.add(
                            twelfare.list.size,
                            closeRow
                        )
                        TomorrowWelfareDialog.newInstance(twelfare.list, false)
                            .showAllowingLoss(childFragmentManager, null)
                    }
                }
            }.acceptNullData(true))
    }

    /**
     * This forwards page-scroll offsets to the indicator so it can track partial swipes, but only
     * while the indicator is visible.
     */
    internal class BannerPageChangeCallback(private val viewBinding: FrNewMyinfoBinding) :
        ViewPager2.OnPageChangeCallback() {
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            if (viewBinding.bannerIndicator.visibility == View.VISIBLE) {
                viewBinding.bannerIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }
        }
    }

    /**
     * The order-badge totals add doll-order and score-order counts for each status. For example,
     * waitSend values of 2 and 1 give fhCount 3, shown on stFahuoCount. A total of 0 hides the
     * badge. The totals are kept in MyContext, and refreshControllableDot is then called on the
     * hosting HomeActivity.
     */
    private fun bindUserInfo(myInfo: MyInfo?) {
        if (myInfo == null || viewBinding == null) {
            return
        }
        viewBinding?.apply {
            tvGold.text = myInfo.coin
            tvDoll.text = myInfo.noSubmitCatchCount // 抓中的娃娃
            tvScore.text = myInfo.score
            tvCoupon.text = myInfo.couponNum
            // The welfare icon is shown only when tomorrowDesc is non-empty, and tapping it leads
            // to showWelfareDialog.
            if (!TextUtils.isEmpty(myInfo.tomorrowDesc)) {
                show(ivWelfare)
            } else {
                hide(ivWelfare)
            }
            if (myInfo.afterSales) {
                show(clShouhou)
            } else {
                hide(clShouhou)
            }
            MyContext.fhCount = myInfo.dollOrderStatus!!.waitSend + myInfo.scoreOrderStatus.waitSend
            if (MyContext.fhCount > 0) {
                show(stFahuoCount)
                stFahuoCount.text = MyContext.fhCount.toString()
            } else {
                hide(stFahuoCount)
            }
            MyContext.shCount = myInfo.dollOrderStatus!!.sendIn + myInfo.scoreOrderStatus.sendIn
            if (MyContext.shCount > 0) {
                show(stShouhuoCount)
                stShouhuoCount.text = MyContext.shCount.toString()
            } else {
                hide(stShouhuoCount)
            }
            MyContext.cfCount = myInfo.dollOrderStatus!!.reSend + myInfo.scoreOrderStatus.reSend
            if (MyContext.cfCount > 0) {
                show(stYichongfaCount)
                stYichongfaCount.text = MyContext.cfCount.toString()
            } else {
                hide(stYichongfaCount)
            }
            MyContext.wcCount = myInfo.dollOrderStatus!!.finish + myInfo.scoreOrderStatus.finish
            if (MyContext.wcCount > 0) {
                show(stYiwanchengCount)
                stYiwanchengCount.text = MyContext.wcCount.toString()
            } else {
                hide(stYiwanchengCount)
            }
            (activity as HomeActivity).refreshControllableDot()
        }
    }

    private fun reqBanner() {
        // An empty or missing banner list hides both the pager and the indicator.
        App.retrofit.create(DollService::class.java).reqMyBanner(0)
            .enqueue(object : Tcallback<BaseEntity<MyInfoBanner>>(this) {
                override fun onCallback(result: BaseEntity<MyInfoBanner>?, code: Int) {
                    if (code > 0 && viewBinding != null) {
                        val list = result?.data?.list
                        if (list != null && list.size > 0) {
                            viewBinding?.apply {
                                this@MyInfoFragment.show(bannerViewPager, bannerIndicator)
                                bannerViewPager.setAdapter(
                                    MyinfoBannerAdapter(
                                        requireContext(),
                                        R.layout.bd
                                    )
                                )
                                bannerIndicator.setIndicatorDrawable(
                                    R.drawable.ei,
                                    R.drawable.ej
                                )

                                bannerIndicator.setIndicatorSize(
                                    App.dip2pxDimen(R.dimen.xx),
                                    App.dip2pxDimen(R.dimen.xx),
                                    App.dip2pxDimen(R.dimen.pl),
                                    App.dip2pxDimen(R.dimen.xx)
                                )
                                bannerIndicator.setIndicatorGap(App.dip2pxDimen(R.dimen.xx))
                                // A new page-change callback is registered on each successful
                                // response, and it forwards scrolls to the indicator.
                                bannerViewPager.registerOnPageChangeCallback(
                                    BannerPageChangeCallback(this)
                                )
                                // The indicator is attached only when there is more than one page.
                                // A single banner hides it instead.
                                if (list.size > 1) {
                                    bannerViewPager.setIndicatorView(bannerIndicator)
                                } else {
                                    bannerViewPager.setIndicatorVisibility(View.GONE)
                                }
                                bannerViewPager.create(list)
                                bannerViewPager.setAutoPlay(true)
                            }
                        } else {
                            viewBinding?.apply {
                                this@MyInfoFragment.hide(bannerViewPager, bannerIndicator)
                            }
                        }
                    }
                }
            })
    }

    /**
     * AB 测试的内容
     */
    fun handleABData() {
        // This runs from both onResume and onHiddenChanged, so each return to the screen rebuilds
        // the menu and, in business mode, reissues all five requests. The requests run
        // concurrently, and their callbacks edit menuList in whatever order they arrive.
        viewBinding?.apply {
            loadMenuItems()
            if (APPUtils.checkIsBusiness()) {
                // The task badge count comes from MMKV under the user id plus "task_num".
                // onItemClick writes 0 back to the same key when the task entry is opened.
                MyContext.taskCount =
                    MMKV.defaultMMKV().getInt(App.myAccount.data.userId + "task_num", 0)
                loadFansInfo()  // 粉丝群数据
                loadUserCenter()
                reqBanner()
                loadCenterMenu()
                handlerFloat()
                show(clContentB, clYichongfa)
            } else {
                // Non-business mode hides the banner, the ad grid, after-sales and re-sent order
                // entries and the business content block, and issues no requests.
                hide(bannerViewPager, bannerIndicator, rvAd, clShouhou, clYichongfa, clContentB)
            }
        }
    }

    fun handlerFloat(){
        App.retrofit.create(DollService::class.java).reqFloatIcon().enqueue(object :
            Tcallback<BaseEntity<FloatIconBean.Data>>(){
            override fun onCallback(result: BaseEntity<FloatIconBean.Data>?, code: Int) {
                // The floating view is loaded only when the response carries a non-null userpage,
                // and it is left as is otherwise.
                if(code > 0 && result?.data?.userpage != null) {
                    viewBinding?.dav?.load(result?.data?.userpage)
                }
            }
        })
    }

    override fun onClick(v: View?) {
        // The tapped view is disabled for 2000 ms so that rapid repeat taps cannot launch the same
        // page twice.
        v?.isEnabled = false
        v?.postDelayed({
            v?.isEnabled = true
        }, 2000)
        // After the debounce, each branch compares v by reference with one bound view and returns
        // after handling it, so at most one action runs per click.
        if (viewBinding == null) {
            return
        }
        viewBinding?.apply {
            if (v === ivWelfare) {
                showWelfareDialog()
                return
            }
            if (v === clGold) {
                APPUtils.dealUrl(context, "app://myWallet")
                return
            }
            if (v === clDoll) {
                APPUtils.dealUrl(context, "app://mydolls")
                return
            }

            if (v === clScore) {
                val intent = Intent(activity, HomeActivity::class.java)
                intent.putExtra("class", WebViewFragment::class.java)
                startActivity(intent)
                return
            }

            if (v === clCoupon) {
                APPUtils.dealUrl(context, "app://couponPage")
                return
            }

            if (v === viewEdit) { //个人资料编辑
                PersonalInfoActivity.start(requireContext())
                return
            }

            if (v === viewOrder2) { //全部订单入口
                if (APPUtils.checkIsBusiness()) {
                    APPUtils.dealUrl(context, "app://dollOrderList?params=0")
                } else {
                    OrderActivity.start(requireContext(), 0)
                }
                return
            }
            //待发货
            if (v === clFahuo) {
                if (APPUtils.checkIsBusiness()) APPUtils.dealUrl(
                    context,
                    "app://dollOrderList?params=1"
                )
                else OrderActivity.start(requireContext(), 1)
                return
            }
            //已完成
            if (v === clYiwancheng) {
                if (APPUtils.checkIsBusiness()) APPUtils.dealUrl(
                    context,
                    "app://dollOrderList?params=4"
                )
                else OrderActivity.start(requireContext(), 3)
                return
            }
            //售后订单
            if (v === clShouhou) {
                WebViewActivity.toWebView(context, AppConfig.H5_URL + AppConfig.SALE_LIST_URL)
                return
            }
            //待收货
            if (v === clShouhuo) {
                if (APPUtils.checkIsBusiness()) APPUtils.dealUrl(
                    context,
                    "app://dollOrderList?params=2"
                )
                else OrderActivity.start(requireContext(), 2)
                return
            }
            //已重发
            if (v === clYichongfa) {
                if (APPUtils.checkIsBusiness()) APPUtils.dealUrl(
                    context,
                    "app://dollOrderList?params=3"
                )
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This detaches the observer attached in initData and undoes the EventBus registration.
        unreadLiveData?.removeObserver(unreadObserver)
        EventBus.getDefault().unregister(this)
    }

    /**
     * This greenrobot EventBus version delivers events on the main thread to methods named
     * onEventMainThread. Only events whose what equals 2056 reload the avatar from the current
     * account.
     */
    fun onEventMainThread(msgEvent: MsgEvent) {
        if (msgEvent.what == 2056) {
            ImageUtil.loadImg(viewBinding?.civAvatar, App.myAccount.data.avatar)
        }
    }

    /**
     * The clicked entry's badge is zeroed in memory first, and each branch then dispatches on the
     * entry's text. Entries not matched by any label are assumed to be server entries and open
     * their url.
     */
    fun onItemClick(menu: MyMenu) {
        menu.redDot = 0
        when {
            TextUtils.equals(menu.text, taskRewardLabel) -> {
                APPUtils.dealUrl(context, "app://taskCenter")
                // Writing 0 to MMKV keeps the task badge cleared across the next handleABData
                // read. setRedDot redraws the row, and refreshControllableDot updates the host
                // activity's dot.
                MMKV.defaultMMKV().encode(App.myAccount.data.userId + "task_num", 0)
                setRedDot(taskRewardLabel, 0)
                (activity as HomeActivity).refreshControllableDot()
            }
            TextUtils.equals(menu.text, activityCenterLabel) -> {
                APPUtils.dealUrl(context, "app://activityCenter")
            }
            TextUtils.equals(menu.text, gameRecordLabel) -> {
                APPUtils.dealUrl(context, "app://gameRecordList")
            }
            TextUtils.equals(menu.text, addressLabel) -> {
                APPUtils.dealUrl(context, "app://addrList")
            }
            TextUtils.equals(menu.text, "联系客服") || TextUtils.equals(menu.text, onlineServiceLabel) -> {
                // The in-app support page opens only in business mode with the account's
                // customerService switch on. Otherwise a dialog shows a support email and offers
                // to copy it to the clipboard.
                if (APPUtils.checkIsBusiness() && App.myAccount.data.switchData.customerService) {
                    KefuWeb.newInstance(activity as BaseActivity<*, *>?).launchKefu(null)
                } else {
                    val email = "service@mail.example"
                    MessageDialog.newCleanIns().setTitle("联系客服")
                        .setMsg("客服邮箱：$email")
                        .setButton("关闭", "复制邮箱").setOnClickListener {
                            APPUtils.copyToClipboard(context, email)
                            ToastUtil.show("复制成功")
                        }.showAllowingLoss(childFragmentManager, null)
                }
            }
            TextUtils.equals(menu.text, helpCenterLabel) -> {
                WebViewActivity.toWebView(context, AppConfig.QUESTION_URL)
            }
            TextUtils.equals(menu.text, messageCenterLabel) -> {
                startActivity(Intent(context, MsgCenterActivity::class.java))
            }
            TextUtils.equals(menu.text, settingsLabel) -> {
                ASettingsActivity.start(requireContext())
            }
            TextUtils.equals(menu.text, fansGroupLabel) -> {
                // The fans dialog opens only when fansInfo is set, and a tap on a stale fans entry
                // with null info does nothing.
                if (fansInfo != null) {
                    FansGroupDialog.newInstance(fansInfo!!).showAllowingLoss(childFragmentManager, null)
                }
            }
            else -> APPUtils.dealUrl(context, menu.url)
        }
    }
}
