package com.talrera.module.main;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.google.android.material.appbar.AppBarLayout;
import com.zalnelin.quzhua.R;
import com.talrera.bean.ActInfo;
import com.talrera.bean.ActivitySignEntity;
import com.talrera.bean.DollTypeInfo;
import com.talrera.bean.DollTypeItemInfo;
import com.talrera.bean.FloatIconBean;
import com.talrera.bean.IconEntity;
import com.talrera.bean.MainBaseDolls;
import com.talrera.bean.RegisterPackage;
import com.talrera.bean.ThemeInfo;
import com.talrera.bean.TimeOutEntity;
import com.talrera.bean.other.MyLeBiBean;
import com.talrera.compose.bean.BaseEntity;
import com.talrera.compose.bean.MsgEvent;
import com.talrera.compose.net.Tcallback;
import com.talrera.compose.util.ToastUtil;
import com.talrera.guest.GuestHelper;
import com.talrera.module.account.Account;
import com.talrera.module.app.App;
import com.talrera.module.base.BaseActivity;
import com.talrera.module.base.BaseFragment;
import com.talrera.module.common.PayChargeDialog;
import com.talrera.module.notice.MsgCenterActivity;
import com.talrera.module.repository.AppDatabase;
import com.talrera.module.repository.MsgType;
import com.talrera.module.repository.dao.MsgTypeDao;
import com.talrera.net.DollService;
import com.talrera.service.LogService;
import com.talrera.util.APPUtils;
import com.talrera.util.LogUtil;
import com.talrera.util.image.ImageUtil;
import com.talrera.view.AutoToolbar;
import com.talrera.view.ComposeTextView;
import com.talrera.view.CusRefreshLayout;
import com.talrera.view.DisplayAdsView;
import com.talrera.view.FallObject;
import com.talrera.view.FallingView;
import com.talrera.view.HMSCountdownTimeView;
import com.talrera.view.KindTitleView;
import com.talrera.view.LoopViewPager;
import com.talrera.view.ShapeText;
import com.talrera.view.weiget.LoopAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener;
import com.tencent.mmkv.MMKV;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class CatchDollFragment extends BaseFragment<IMainMVP.Model, MainPresenter> implements IMainMVP.View, OnRefreshListener{


    /**
     * Shared across instances: while true, requestDollTypes() sends nothing. It is cleared by
     * pull-to-refresh, the 1000 flush event, the 2002 event, a type response that fails, the doll
     * lists' answers and onDestroy.
     */
    public static boolean isRefresh = false;

    public static List<ActInfo> showMyInfoList = new ArrayList<>();

    private boolean needRefresh;

    @BindView(R.id.a6c)
    AutoToolbar toolbar;


    @BindView(R.id.a4i)
    CusRefreshLayout swipeLayout;


    @BindView(R.id.cc)
    ConstraintLayout bannerFrame;


    @BindView(R.id.e3)
    MagicIndicator categoryIndicator;


    @BindView(R.id.ae3)
    ViewPager dollPager;

    @BindView(R.id.fq)
    ConstraintLayout clKill;

    @BindView(R.id.ae7)
    LoopViewPager vpKill;

    @BindView(R.id.hz)
    DisplayAdsView dav;

    @BindView(R.id.m1)
    FallingView fv;

    @BindView(R.id.gy)
    ConstraintLayout consGold;

    @BindView(R.id.pd)
    ImageView ivKefu;

    @BindView(R.id.p0)
    ImageView ivGoldIcon;

    @BindView(R.id.a98)
    TextView tvGold;

    @BindView(R.id.abe)
    TextView tvSilver;

    @BindView(R.id.nu)
    ImageView iv2;

    @BindView(R.id.fu)
    ConstraintLayout clMsg;

    @BindView(R.id.a38)
    ShapeText stSearch;

    @BindView(R.id.a2z)
    ShapeText stMessageCount;

    @BindView(R.id.bx)
    AppBarLayout appBarLayout;


    private final int defaultTab = 1;

    public List<DollTypeItemInfo> dollTypes = new ArrayList<>();
    private MyWaWaPagerAdapter pagerAdapter;

    String[] animations = {""};
    ArrayList<FallObject> fallObjects = new ArrayList<>();

    CountDownTimer timer = null;

    CountDownTimer backupTimer = null;


    private Handler handler = new Handler();

    private List<DollTypeItemInfo> dollTypeInfos = new ArrayList<>();

    private List<IconEntity.DataBean> iconList = new ArrayList<>();

    private LimitAdapter limitAdapter;    //限时按钮的adapter

    private int pendingTimeOutPos = -1;

    private List<TimeOutEntity> timeOutList = new ArrayList<>();

    private LiveData<List<MsgType>> unreadLiveData;

    /**
     * Sums unread counts across all message types and shows the badge only when the total is above
     * zero.
     */
    private Observer<List<MsgType>> unreadObserver = new Observer<List<MsgType>>() {
        @Override
        public void onChanged(@Nullable List<MsgType> msgTypes) {
            int unread = 0;
            for (MsgType type : msgTypes) {
                unread += type.getUnread();
            }
            stMessageCount.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        }
    };

    private boolean hasNetwork;

    private void initCategoryNavigator() {
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        // Keeps the navigator from reselecting a tab on its own during layout; selection follows
        // the pager via ViewPagerHelper.bind().
        commonNavigator.setReselectWhenLayout(false);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return pagerAdapter.getCount();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                KindTitleView commonPagerTitleView = new KindTitleView(CatchDollFragment.this.fragmentActivity, R.layout.fb, index);
                commonPagerTitleView.getTextView().setText(pagerAdapter.getPageTitle(index));
                commonPagerTitleView.setUseBold(true);
                commonPagerTitleView.setUseImg(true);

                int paddingMin = APPUtils.getWidth(context, 4.3f);
                int paddingNormal = APPUtils.getWidth(context, 3.45f);

                // The first and last tabs get the smaller padding on their outer edge and normal
                // padding inside; middle tabs get normal padding on both sides.
                if (index == 0) {
                    commonPagerTitleView.getLLayout().setPadding(paddingMin, 0, paddingNormal, 0);
                } else if (index == getCount() - 1) {
                    commonPagerTitleView.getLLayout().setPadding(paddingNormal, 0, paddingMin, 0);
                } else {
                    commonPagerTitleView.getLLayout().setPadding(paddingNormal, 0, paddingNormal, 0);

                }

                commonPagerTitleView.setNormalSize(context.getResources().getDimension(R.dimen.q8));
                commonPagerTitleView.setSelectedSize(context.getResources().getDimension(R.dimen.qv));
                commonPagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.az));
                commonPagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.d_));
                commonPagerTitleView.setOnClickListener(view -> selectPage(index, view));

                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No indicator is drawn; KindTitleView shows the selected state through its size,
                // colour, bold text and image.
                return null;
            }

            private void selectPage(int index, View v) {
                // 在这里选中某页
                dollPager.setCurrentItem(index);
            }
        });
        categoryIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(categoryIndicator, dollPager);
    }

    /**
     * Starts true so the first pull past the threshold shows the search box without the CHANGING
     * animation; later pulls animate it.
     */
    boolean transitionDisabled = true;

    private void enableBannerTransition() {
        if (bannerFrame.getLayoutTransition() == null) {
            LayoutTransition layoutTransition = new LayoutTransition();
            layoutTransition.enableTransitionType(LayoutTransition.CHANGING);
            bannerFrame.setLayoutTransition(layoutTransition);
        } else {
            bannerFrame.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
        }
    }

    /**
     * Re-armed whenever the pull drops below 80%, so the search box is shown at most once per
     * crossing of the threshold.
     */
    boolean searchArmed = true;

    private void initViews() {
        swipeLayout.setOnRefreshListener(this);

        swipeLayout.setOnMultiListener(new SimpleMultiListener() {
            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
                super.onHeaderMoving(header, isDragging, percent, offset, headerHeight, maxDragHeight);
                if (percent < 0.8f) {
                    searchArmed = true;
                }
                if (percent >= 0.8f && searchArmed) {
                    if (!transitionDisabled) {
                        enableBannerTransition();
                    }
                    show(stSearch);
                    searchArmed = false;
                    transitionDisabled = false;
                }
            }

            @Override
            public void onHeaderReleased(RefreshHeader header, int headerHeight, int maxDragHeight) {
                super.onHeaderReleased(header, headerHeight, maxDragHeight);
                // Removing the transition on release keeps the refresh collapse from animating the
                // banner frame.
                disableBannerTransition();
            }
        });

        /*
         *限时弹窗
         * */
        limitAdapter = new LimitAdapter(fragmentActivity, R.layout.aa);
        vpKill.setAdapter(limitAdapter);
        limitAdapter.setViewPager(vpKill);

        // dollPager gets its adapter only here, after checkNetworkAndLoadCache() may have filled
        // dollTypeInfos from the cache, so offline the cached categories show at once.
        pagerAdapter = new MyWaWaPagerAdapter(getChildFragmentManager());
        dollPager.setAdapter(pagerAdapter);
        dollPager.setOffscreenPageLimit(2);
        initCategoryNavigator();
        try {
            String backgroundColor = ThemeInfo.getInstance().getTheme().getBkColor();
            int speed = ThemeInfo.getInstance().getTheme().getSpeed();
            String animation = ThemeInfo.getInstance().getTheme().getAnimation();
            // A comma-separated value loads one falling image per entry. Otherwise animations
            // keeps its single entry, so one loaded image is enough to start the falling view.
            if (null != animation && animation.contains(",")) {
                animations = animation.split(",");
                for (int i = 0; i < animations.length; i++) {
                    loadFallImage(speed, animations[i]);
                }
            } else {
                loadFallImage(speed, animation);
            }

            // Separate catch, so a colour string that Color.parseColor() rejects leaves the fall
            // images loading.
            try {
                dollPager.setBackgroundColor(Color.parseColor(backgroundColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void requestDollTypes() {
        try {
            if (!isRefresh) {
                isRefresh = true;
                // The floating icon request goes out together with each type request and is also
                // blocked by isRefresh.
                handlerFloat();//悬浮按钮
                mPresenter.getWaWaType();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 移除一个限时Item
     *
     * @param i 下标
     */
    private void removeTimeOutItem(int i) {
        // i is a showing position, not a real adapter position. The countdown is stopped before
        // the entry is removed. Index errors are swallowed.
        if (timeOutList.isEmpty()) return;
        try {
            if (timeOutList.get(i).getShowTimeOut() == 1) {
                HMSCountdownTimeView timeView = (HMSCountdownTimeView) limitAdapter.getItemView(i).findViewById(R.id.mp);
                timeView.stop();
            }
            timeOutList.remove(i);
            limitAdapter.setDataAndNotify(timeOutList);
            if (timeOutList.isEmpty()) hide(clKill);
            else show(clKill);
        } catch (Exception ex) {

        }
    }

    /**
     * 更新娃娃分类
     *
     * @param list 分类信息
     */
    private void updateDollTypes(List<DollTypeItemInfo> list) {
        dollTypeInfos.clear();
        dollTypeInfos.addAll(list);
        pagerAdapter.notifyDataSetChanged();
        categoryIndicator.getNavigator().notifyDataSetChanged();
        // Re-applies the selected tab after the titles are rebuilt. The delayed onPageScrolled
        // repositions the navigator once the new title views have been laid out.
        categoryIndicator.getNavigator().onPageSelected(dollPager.getCurrentItem());
        categoryIndicator.postDelayed(new Runnable() {
            @Override
            public void run() {
                categoryIndicator.getNavigator().onPageScrolled(dollPager.getCurrentItem(), 0f, 0);
            }
        }, 10);
    }

    @Override
    protected int setContentView() {
        return R.layout.f3;
    }

    @Override
    protected void initData() {
        // Restores the account from MMKV when the process has lost it. Only "empty" or "restored"
        // is logged, never the stored account data.
        if (App.myAccount == null) {
            String myAccountString = MMKV.defaultMMKV().decodeString("save_my_account_data");
            String accountLogState = TextUtils.isEmpty(myAccountString) ? "empty" : "restored";
            LogService.writeLog(getContext(), "MainFragment:" + accountLogState);
            LogUtil.i("--MainFragment myAccountString-->" + accountLogState);
            App.myAccount = JSON.parseObject(myAccountString, Account.class);
            // With nothing stored, an empty account, as BaseActivity makes one.
            APPUtils.checkAccount();
        }

        // Posted because the toolbar has no height until it has been laid out.
        toolbar.post(this::updateHeadHeight);
        // Must run before initViews(), which gives dollPager its adapter.
        hasNetwork = checkNetworkAndLoadCache();
        initViews();
        //消息未读数量
        MsgTypeDao msgTypeDao = AppDatabase.getInstance(App.mContext).unreadDao();
        // Guards against adding a second observer if initData runs again.
        if (unreadLiveData == null) {
            unreadLiveData = msgTypeDao.loadAllAsync(App.myAccount.data.userId);
            unreadLiveData.observe(this, unreadObserver);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 停止正在显示的倒计时
        if (!timeOutList.isEmpty()) {
            for (int i = 0; i < timeOutList.size(); i++) {
                if (timeOutList.get(i).getShowTimeOut() == 1 && !limitAdapter.getViews().isEmpty()) {
                    HMSCountdownTimeView timeView = (HMSCountdownTimeView) limitAdapter.getItemView(limitAdapter.getShowingPos(i)).findViewById(R.id.mp);
                    timeView.stop();
                }
            }
        }
        if (unreadLiveData != null) {
            unreadLiveData.removeObserver(unreadObserver);
        }
        handler.removeCallbacksAndMessages(null);
        // Lets the next instance of this fragment request types again.
        isRefresh = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the sticky registration in onViewCreated(), so a new view registers again.
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(MsgEvent msgEvent) {
        switch (msgEvent.what) {
            // 2045 reloads only the visible category page.
            case 2045:
                // Before any categories there is no page to reload.
                if (!dollTypeInfos.isEmpty()) refreshPagerItem(dollPager.getCurrentItem());
                break;
            case 2002:
                ivKefu.setVisibility(App.myAccount.data.switchData.customerService ? View.VISIBLE : View.GONE);
                if (TextUtils.isEmpty(App.myAccount.data.switchData.coinImgVo.coinImg)) {
                    ivGoldIcon.setImageResource(R.drawable.td);
                } else {
                    ImageUtil.loadInto(this, App.myAccount.data.switchData.coinImgVo.coinImg, ivGoldIcon);
                }
                // 2002 re-applies the account switches, then forces a full reload of types, timed
                // offers and balance. isRefresh is cleared first, as for a pull, so that an earlier
                // request cannot block it.
                isRefresh = false;
                needRefresh = true;
                requestDollTypes();
                loadTimeOutData();
                loadCoinBalance();
                break;
            case 2033:
                tvGold.setText("0");
                tvSilver.setText("0");
                break;
            case 2049:
                loadCoinBalance();
                break;
            case 2050:
                // 2050 with arg -1 reloads all timed offers. Any other arg removes the entry whose
                // pay dialog was last opened, if one was.
                if (msgEvent.arg == -1) {
                    loadTimeOutData();
                } else if (pendingTimeOutPos >= 0) {
                    // When a stored register/refund package exists, loadTimeOutData() puts it at
                    // index 0, so removing index 0 also deletes its MMKV record.
                    if (pendingTimeOutPos == 0) {
                        MMKV.defaultMMKV().remove("register_or_back_purchase" + Account.curUid());
                    }
                    removeTimeOutItem(pendingTimeOutPos);
                    // That pay dialog's entry is gone; a later payment elsewhere removes nothing.
                    pendingTimeOutPos = -1;
                }
                break;
            case 2064:
                // Posted without a Boolean, 2064 is the room's share request, not for the lobby.
                if (!(msgEvent.obj instanceof Boolean)) break;
                if ((boolean) msgEvent.obj) {
                    categoryIndicator.setBackgroundColor(getResources().getColor(R.color.uk));
                } else
                    categoryIndicator.setBackgroundResource(R.drawable.gg);
                break;
        }
    }


    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Cleared first so a request still in flight, or a completed one, cannot block this pull.
        isRefresh = false;
        needRefresh = true;
        requestDollTypes();
        loadCoinBalance();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Looping starts only while the fragment is started and is stopped in onStop().
        if (vpKill != null)
            vpKill.play(5000);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (vpKill != null)
            vpKill.stop();
    }

    @OnClick({R.id.fu, R.id.a98, R.id.pd, R.id.a38})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.fu:
                startActivity(new Intent(getContext(), MsgCenterActivity.class));
                break;
            case R.id.a98:
                if (!GuestHelper.isGuestMode()) {
                    APPUtils.dealUrl(getContext(), "app://myWallet");
                }
                break;
            case R.id.pd:
                KefuWeb.newInstance((BaseActivity) getActivity()).launchKefu(null);
                break;
            case R.id.a38:
                SearchActivity.start(fragmentActivity);
                break;

        }
    }

    private void disableBannerTransition() {
        if (bannerFrame.getLayoutTransition() != null) {
            bannerFrame.setLayoutTransition(null);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void showActivitySignData(BaseEntity<ActivitySignEntity> info, int code) {

    }

    @Override
    public void showBanner(BaseEntity<BannerBaseInfo> info, int code, Date requestTime) {
    }

    @Override
    public void showIcon(IconEntity info, int code) {
    }

    @Override
    public void showWaWaData(BaseEntity<MainBaseDolls> info, int code) {

    }

    @Override
    public void showWaWaType(BaseEntity<DollTypeInfo> info, int code) {
        dismissLoadingProgress();
        // The view may already be unbound when the response arrives. Loading and refresh
        // indicators are closed before this check.
        if (swipeLayout == null) return;
        swipeLayout.finishRefresh();
        if (info != null) {
            if (info.code == 200) {
                if (info.data != null) {
                    dollTypes = info.data.getDollTypes();
                    updateDollTypes(dollTypes);
                    // Refreshes the current page and its existing neighbours. Exceptions are
                    // swallowed so the cache write below still runs.
                    if (needRefresh) {
                        try {
                            if (dollPager.getCurrentItem() == 0) {
                                LogUtil.d("----showWaWaType--------------aaaaaa--");
                                refreshPagerItem(dollPager.getCurrentItem());
                                refreshPagerItem(dollPager.getCurrentItem() + 1);
                            } else if (dollPager.getCurrentItem() == (pagerAdapter.getCount() - 1)) {
                                refreshPagerItem(dollPager.getCurrentItem());
                                refreshPagerItem(dollPager.getCurrentItem() - 1);
                            } else {
                                refreshPagerItem(dollPager.getCurrentItem());
                                refreshPagerItem(dollPager.getCurrentItem() - 1);
                                refreshPagerItem(dollPager.getCurrentItem() + 1);
                            }
                        } catch (Exception e) {

                        }
                    }
                    // This cache is what checkNetworkAndLoadCache() reads when there is no
                    // network.
                    MMKV.defaultMMKV().encode("main_wawa_type", JSON.toJSONString(dollTypes));
                }
            } else {
                ToastUtil.show(info.msg);
                isRefresh = false;
            }
        } else {
            // A null response clears the flag so the next request can go out.
            isRefresh = false;
        }
        // needRefresh applies to one response only.
        needRefresh = false;
    }

    /**
     * 刷新pager的某个item
     *
     * @param pos 下标
     */
    private void refreshPagerItem(int pos) {
        // Position 0 is always built as MainWawaFragment and every other position as
        // MainOtherFragment; these casts rely on that.
        if (pos == 0)
            ((MainWawaFragment) pagerAdapter.getItem(pos)).refresh(true);
        else ((MainOtherFragment) pagerAdapter.getItem(pos)).refresh(true);
    }

    /**
     * The event object itself is ignored; the balances are read from App.myAccount.
     */
    public void onEventMainThread(Account myAccount) {
        tvGold.setText(APPUtils.showBiCoinNum(App.myAccount.data.amount));
        tvSilver.setText(APPUtils.showBiCoinNum(App.myAccount.data.silverCoin));
    }

    public void onEventMainThread(Integer flush) {
        if (flush.intValue() == 1000) {
            isRefresh = false;
            needRefresh = true;
            requestDollTypes();
        }
    }

    private class MyWaWaPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Fragments are cached by position and reused only while equalType() matches the type now
         * at that position; otherwise a new one replaces the cached one.
         */
        private SparseArray<BaseFragment> fragmentCache = new SparseArray<>();


        public MyWaWaPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns null only when there are no categories, which is also when getCount() is 0.
            if (dollTypeInfos.size() == 0) return null;
            BaseFragment fragment = fragmentCache.get(position);
            if (fragment == null || !fragment.equalType(dollTypeInfos.get(position))) {
                LogUtil.d("----showWaWaType--------------bbbbb-->" + position);
                if (position == 0) {
                    fragment = MainWawaFragment.newInstance(dollTypeInfos.get(position));
                } else {
                    fragment = MainOtherFragment.newInstance(dollTypeInfos.get(position));
                }
                fragmentCache.put(position, fragment);
            }
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged() rebuild all pages, so a changed
            // type list never leaves stale fragments.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return dollTypeInfos.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return dollTypeInfos.get(position).getTypeName();
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Page 0 is never destroyed, so the first category keeps its fragment.
            if (position == 0) {
                return;
            }
            super.destroyItem(container, position, object);

        }
    }


    private class LimitAdapter extends LoopAdapter<TimeOutEntity> {

        public LimitAdapter(Context ctx, int layoutId) {
            super(ctx, layoutId);
        }

        @Override
        protected void bindView(View v, int realPos) {
            // realPos indexes the data. Callbacks convert it with getShowingPos(), because
            // removeTimeOutItem() takes a showing position.
            TimeOutEntity item = getItem(realPos);
            if (item == null) return;

            HMSCountdownTimeView timeNumView = (HMSCountdownTimeView) v.findViewById(R.id.mp);
            TextView tvInfo = (TextView) v.findViewById(R.id.a9s);
            ComposeTextView tvPrice = (ComposeTextView) v.findViewById(R.id.a9r);
            TextView tvTip = (TextView) v.findViewById(R.id.a9p);
            ImageView ivClose = (ImageView) v.findViewById(R.id.og);
            if (item.getShowTimeOut() == 1) {
                timeNumView.setVisibility(View.VISIBLE);
                timeNumView.setOnCountDownTimerListenner(new HMSCountdownTimeView.OnCountDownTimerListenner() {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Keeps the remaining seconds on the item, so a rebound page and a pay
                        // dialog opened later get the current countdown value.
                        item.setTimeOutSec(millisUntilFinished / 1000);
                    }

                    @Override
                    public void onFinish() {
                        // When the countdown ends, the entry is removed from the carousel.
                        removeTimeOutItem(getShowingPos(realPos));
                    }
                });
                timeNumView.start(item.getTimeOutSec());
            } else {
                timeNumView.setVisibility(View.GONE);
            }

            tvInfo.setText(item.getProductDesc());
            if (item.getNumSum() > 0) {
                tvTip.setVisibility(View.VISIBLE);
                tvTip.setText("剩余数量：" + item.getNumSum());
            } else tvTip.setVisibility(View.GONE);

            tvPrice.setRightText(APPUtils.subZeroAndDot(item.getPrice() + ""));

            ivClose.setOnClickListener(view -> onCloseItem(realPos, view));

            v.setOnClickListener(view -> {
                showPayDialog(realPos, item, view);
            });
        }

        /**
         * 关闭某一项
         */
        private void onCloseItem(int realPos, View view) {
            removeTimeOutItem(getShowingPos(realPos));
        }


        /**
         * 显示支付窗
         */
        private void showPayDialog(int realPos, TimeOutEntity item, View view) {
            // Remembered so that event 2050 can remove this entry after payment.
            pendingTimeOutPos = getShowingPos(realPos);
            PayChargeDialog payChargeDialog = PayChargeDialog.newInstance(new PayChargeDialog.PayDialogData(2,
                    "" + item.getPrice(), item.getProductId(),
                    item.getTimeOutSec(), null, null, null));
            // WeChat (2) is the default only when WeChat payment is on and firstPopFoldWechat is
            // 0; otherwise the default is 1.
            if (Account.payWx() && App.myAccount.data.switchData.firstPopFoldWechat == 0) {
                item.setDefaultPayType(2);
            } else {
                item.setDefaultPayType(1);
            }
            payChargeDialog.setDefaultPayType(item.getDefaultPayType());
            payChargeDialog.setZfbAward(item.getZfbAward());
            payChargeDialog.showAllowingLoss(getChildFragmentManager(), null);
        }
    }


    private void loadFallImage(int speed, String uri) {
        ImageLoader.getInstance().loadImage(App.LOADIMAGE_URL + uri, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage == null) {
                    return;
                }
                FallObject fallObject = new FallObject.Builder(new BitmapDrawable(getResources(),
                        loadedImage)).setSpeed(speed, true).
                        setSize(loadedImage.getWidth(), loadedImage.getHeight(), true).
                        setWind(5, true, true)
                        .build();
                fallObjects.add(fallObject);
                // Images arrive asynchronously, and the view is filled only once every entry has
                // loaded; a failed load means the view is never filled. The interval is 30 / count
                // in integer division, e.g. 3 images give 10 and 4 give 7.
                if (fallObjects.size() == animations.length) {
                    int time = 30 / animations.length;
                    fv.addFallObject(fallObjects, time);
                }

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    private void loadCoinBalance() {
        App.retrofit.create(DollService.class).getMyLeBi()
                .enqueue(new Tcallback<BaseEntity<MyLeBiBean.Data>>() {
                    @Override
                    public void onCallback(BaseEntity<MyLeBiBean.Data> result, int code) {
                        // Only a positive code updates the shared account's coin values and the
                        // two labels.
                        if (code > 0) {
                            String coin = (App.myAccount.data.amount = result.data.coin);   //金币数
                            App.myAccount.data.silverCoin = result.data.silverCoin; //银币数
                            tvGold.setText(APPUtils.showBiCoinNum(coin));
                            tvSilver.setText(APPUtils.showBiCoinNum(App.myAccount.data.silverCoin));
                        }
                    }
                });
    }

    private void updateHeadHeight() {
        App.myAccount.data.headHeight = App.px2dp(toolbar.getHeight());
    }

    /**
     * 获取限时抢购数据
     */
    private void loadTimeOutData() {
        App.retrofit.create(DollService.class).getTimeOutData("first")
                .enqueue(new Tcallback<BaseEntity<TimeOutEntity>>() {
                    @Override
                    public void onCallback(BaseEntity<TimeOutEntity> result, int code) {
                        // The list is rebuilt on every response, even on failure, so the stored
                        // package can still show without server data.
                        timeOutList.clear();
                        //有注册礼包或者退款弹窗需要限时弹出
                        String firstRegister = MMKV.defaultMMKV().decodeString("register_or_back_purchase"
                                + Account.curUid());
                        if (!TextUtils.isEmpty(firstRegister)) {
                            RegisterPackage.AmountPriceVo amountPriceVo = JSON.parseObject(firstRegister,
                                    RegisterPackage.AmountPriceVo.class);
                            TimeOutEntity timeOutEntity = new TimeOutEntity();
                            timeOutEntity.setNumSum(0);
                            timeOutEntity.setProductId(amountPriceVo.productId);
                            // rmb is a string; Double.parseDouble() throws on a non-numeric value.
                            timeOutEntity.setPrice(Double.parseDouble(amountPriceVo.rmb));
                            if (Account.payWx() && App.myAccount.data.switchData.firstPopFoldWechat == 0) {
                                amountPriceVo.defaultPayType = 2;
                            } else amountPriceVo.defaultPayType = 1;
                            timeOutEntity.setDefaultPayType(amountPriceVo.defaultPayType);
                            timeOutEntity.setZfbAward(amountPriceVo.zfbAward);
                            // For example, amount 60 with awardAmount 10 gives "立得60金币，加送10金币";
                            // with awardAmount 0 only "立得60金币".
                            String productDesc = String.format("立得%d金币", amountPriceVo.amount);
                            if (amountPriceVo.awardAmount > 0) {
                                productDesc = String.format("立得%d金币，加送%d金币", amountPriceVo.amount, amountPriceVo.awardAmount);
                            }
                            timeOutEntity.setProductDesc(productDesc);
                            timeOutList.add(timeOutEntity);
                        }
                        // The server offer is appended after the stored package, so the package,
                        // when present, stays at index 0.
                        if (code > 0) {
                            timeOutList.add(result.data);
                        }
                        limitAdapter.setDataAndNotify(timeOutList);
                        // The carousel frame is hidden when no entry is left.
                        if (timeOutList.isEmpty()) hide(clKill);
                        else show(clKill);

                    }
                });
    }

    public void gotoIndexPager(int position) {
        dollPager.setCurrentItem(position);
    }


    /**
     * 大厅悬浮按钮
     */
    public void handlerFloat() {
        App.retrofit.create(DollService.class).reqFloatIcon().enqueue(new Tcallback<BaseEntity<FloatIconBean.Data>>() {
            @Override
            public void onCallback(BaseEntity<FloatIconBean.Data> result, int code) {
                if (code > 0) {
                    // The floating ad is loaded only when the response holds a homepage entry.
                    if (result.data.homepage != null) dav.load(result.data.homepage);

                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private boolean checkNetworkAndLoadCache() {
        boolean networkAvailable = APPUtils.isNetworkAvailable(App.mContext);
        // The cache is used only offline, and only a non-empty cached list replaces dollTypeInfos.
        if (!networkAvailable) {
            List<DollTypeItemInfo> itemList = JSON.parseArray(MMKV.defaultMMKV()
                            .decodeString("main_wawa_type"),
                    DollTypeItemInfo.class);
            if (itemList != null && !itemList.isEmpty()) {
                dollTypeInfos.clear();
                dollTypeInfos.addAll(itemList);
            }
        }
        return networkAvailable;
    }

}
