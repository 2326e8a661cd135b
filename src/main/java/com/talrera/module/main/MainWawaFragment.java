/*
 * Shows one doll type's catalogue as a two-column staggered list beneath a header that holds a
 * banner pager, two recommend cards with countdowns, a horizontal icon row and topic sections.
 * onCreate reads the type from the arguments, initData builds the header and the list through
 * setupRecycler, and onActivityCreated starts the first page load. Page requests go through
 * requestData into onDollsLoaded, guarded by isRequesting, isRefreshing and pageIndex. A refresh
 * replaces the list and puts a market banner at its top, while load-more appends. Each success
 * writes the dolls to MMKV under "main_wwj", which is shown again when the device is offline.
 * Video positions from the latest refresh feed a random pick in the static changeIndex and
 * lastPlayIndex.
 */
package com.talrera.module.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalnelin.quzhua.R;
import com.talrera.bean.DollTypeItemInfo;
import com.talrera.bean.IconEntity;
import com.talrera.bean.MainBaseDolls;
import com.talrera.bean.MainDolls;
import com.talrera.bean.other.MainNewestData;
import com.talrera.bean.other.MarketBannerInfo;
import com.talrera.compose.bean.BaseEntity;
import com.talrera.compose.net.Tcallback;
import com.talrera.module.app.App;
import com.talrera.module.base.BaseFragment;
import com.talrera.module.common.adapter.BaseViewHolder;
import com.talrera.module.common.adapter.LinearDivider;
import com.talrera.module.common.adapter.RecyclerAdapter;
import com.talrera.module.common.adapter.StagDivider;
import com.talrera.module.wawaList.SpecialTopicActivity;
import com.talrera.net.DollService;
import com.talrera.net.NetCallback;
import com.talrera.util.APPUtils;
import com.talrera.util.LogUtil;
import com.talrera.util.image.ImageUtil;
import com.talrera.view.ComposeTextView;
import com.talrera.view.HMSCountdownTimeView;
import com.tencent.mmkv.MMKV;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.bannerview.indicator.DrawableIndicator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

import retrofit2.Call;

public class MainWawaFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener {
    /**
     * Static, so every instance shares it; -1 means no pick since the last refresh, because
     * onScrolled picks only while it is -1 and each refreshed page resets it to -1.
     */
    public static int changeIndex = -1;//随机视频播放
    /**
     * Adapter position picked for playback, chosen at random from videoIndexes; -1 when the
     * refreshed page has no video items.
     */
    public static int lastPlayIndex = -1;
    /**
     * Not bound by ButterKnife; setupRecycler looks it up in the fragment's own view.
     */
    RecyclerView recyclerView;
    /**
     * These bound views live in the header layout, so they are bound in setupHeaderLists with
     * ButterKnife.bind(this, headerView) rather than by the base class, whose binding is switched
     * off in onCreate.
     */
    @BindView(R.id.z8)
    RecyclerView rvIcon;
    @BindView(R.id.cd)
    DrawableIndicator bannerIndicator;
    @BindView(R.id.cf)
    BannerViewPager bannerViewPager;

    @BindView(R.id.fr)
    ConstraintLayout clMainRecommend;

    @BindView(R.id.a7z)
    HMSCountdownTimeView tvCountDownLeft;
    @BindView(R.id.a80)
    HMSCountdownTimeView tvCountDownRight;

    @BindView(R.id.dv)
    View cardLeft;
    @BindView(R.id.dw)
    View cardRight;

    @BindView(R.id.pg)
    ImageView ivLeft;
    @BindView(R.id.q9)
    ImageView ivRight;
    @BindView(R.id.zp)
    RecyclerView rvTopic;
    private View headerView;
    private RecyclerAdapter<IconEntity.DataBean> iconAdapter;

    private RecyclerAdapter<MainNewestData.ThematicList> topicAdapter;
    private NewMainAdapter adapter;
    private View emptyView;
    private DollTypeItemInfo dollTypeInfo;
    /**
     * Items asked for per request.
     */
    private int pageSize = 20;
    /**
     * 1-based page sent to the server; reload and refresh reset it to 1, loadMore raises it, and a
     * server-side failure during load-more lowers it again.
     */
    private int pageIndex = 1;
    /**
     * Set in requestData; cleared in onDollsLoaded and by refresh.
     */
    private boolean isRequesting;
    /** The page request last sent, which a refresh drops while it is still on its way. */
    private Call<BaseEntity<MainBaseDolls>> pageCall;
    /**
     * Set by the first response of any kind, including an error.
     */
    private boolean isLoaded;
    /**
     * True for page-1 loads; it makes onDollsLoaded replace the list instead of appending to it.
     */
    private boolean isRefreshing;
    private boolean needReload;
    /**
     * Dolls written to the MMKV cache; it is filled before the banner item is added, so it holds
     * dolls only.
     */
    private List<MainDolls> dollList = new ArrayList<>();
    /**
     * Adapter positions of items with videoType 1 in the most recent refreshed page; appended
     * pages add none.
     */
    private List<Integer> videoIndexes = new ArrayList<>();
    private int[] placeholderIds = new int[]{R.drawable.vf, R.drawable.vg,
            R.drawable.vh, R.drawable.vi,
            R.drawable.vj, R.drawable.vk, R.drawable.vl};
    private int[] fallbackIds = new int[]{R.drawable.v6, R.drawable.v7,
            R.drawable.v8, R.drawable.v9,
            R.drawable.v_, R.drawable.va, R.drawable.vb};
    private int reserved;
    /**
     * Runs on the main thread; onDestroyView drops everything still queued on it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The last visible range recorded by onScrolled; it starts at -1 so the first real range is
     * always taken.
     */
    private int firstVisible = -1;
    private int lastVisible = -1;
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                LogUtil.d("首页列表监听：视频加载  滚动停止");
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // The cast relies on the two-span StaggeredGridLayoutManager set in setupRecycler,
            // which is also why the arrays have exactly two entries.
            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
            if (null != layoutManager) {
                int[] first = layoutManager.findFirstVisibleItemPositions(null);
                int[] last = layoutManager.findLastVisibleItemPositions(null);
                // Last position is the larger of the two spans' last items, and first is span 0's
                // first item; spans first {0,1} and last {5,6} give 0 and 6.
                int lastPos = Math.max(last[0], last[1]);
                int firstPos = first[0];
                // Returns when the visible range spans no more than one position, including the
                // -1,-1 reported before anything is laid out.
                if (lastPos - firstPos <= 0) {
                    return;
                }
                // Takes the new range when the first position moved down or the last moved up.
                // From stored (0,6), (2,8) passes on 0<2; from (2,8), (1,7) passes on 8>7.
                if (firstVisible < firstPos || lastVisible > lastPos) {
                    firstVisible = firstPos;
                    lastVisible = lastPos;
                    LogUtil.d("首页列表监听：可见区域发生改变");
                    // Picks at most once per refresh, only near the top (first position 0 to 10).
                    // With videoIndexes [6,11], nextInt(2) chooses one of them.
                    if (videoIndexes.size() > 0 && firstPos >= 0 && firstPos <= 10 && changeIndex == -1) {
                        int pick = new Random().nextInt(videoIndexes.size());
                        Integer videoIndex = videoIndexes.get(pick);
                        changeIndex = videoIndex;
                        lastPlayIndex = videoIndex;
                        LogUtil.d("首页列表监听：可见区域发生改变，随机视频播放下标为" + lastPlayIndex);
                    }
                }
            }
        }

    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first page load waits until the hosting activity exists.
        initialLoad();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isNeedButterKnife = false;
        Bundle arguments = getArguments();
        // The type is the Serializable that newInstance stores under "info"; requestData does
        // nothing while it is null.
        dollTypeInfo = (DollTypeItemInfo) arguments.getSerializable("info");
    }

    @Override
    public void onDestroyView() {
        // Makes the next setupRecycler refresh the header and the dolls once, since the recreated
        // view starts with empty lists.
        needReload = true;
        // A null token removes every pending callback and message on this handler.
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }


    private void loadMore() {
        // A request on its way answers first; the next page is asked for after it.
        if (isRequesting) return;
        // Clearing isRefreshing makes onDollsLoaded append this page, and the page number is
        // raised before the request reads it.
        isRefreshing = false;
        pageIndex++;
        requestData();
    }


    /**
     * When offline, shows the cached list only if it parses to a non-empty list; otherwise the
     * adapter is left as it is. Returns whether the network was reachable.
     */
    private boolean checkNetworkAndCache() {
        boolean networkAvailable = APPUtils.isNetworkAvailable(App.mContext);
        if (!networkAvailable) {
            String json = MMKV.defaultMMKV().decodeString("main_wwj");
            List<MainDolls> cache = JSON.parseArray(json, MainDolls.class);
            if (cache != null && !cache.isEmpty()) {
                adapter.setNewData(cache);
            }
        }
        return networkAvailable;
    }

    /**
     * Builds the page call from pageIndex, pageSize and the doll type. It keeps the call in
     * pageCall so refresh can cancel it, and routes the answer to onDollsLoaded.
     */
    private void requestData() {
        LogUtil.dx("########---requestData-------------");
        if (dollTypeInfo == null) return;
        // Only one page request at a time. The flag is cleared in onDollsLoaded, so calls made
        // while a request is in flight are dropped, not queued; refresh() drops the one in flight
        // instead.
        if (isRequesting) return;
        isRequesting = true;

        IMainMVP.Model mainNetService = App.retrofit.create(IMainMVP.Model.class);
        Call<BaseEntity<MainBaseDolls>> waWaData = mainNetService.getWaWaData(pageIndex, pageSize, dollTypeInfo.getDollType());
        if (waWaData.isExecuted()) {
            return;
        }
        pageCall = waWaData;
        waWaData.enqueue(new NetCallback<>(this::onDollsLoaded));
    }

    /**
     * Reloads page 1 of the dolls without the header. Load-more stays off until a refreshed page
     * is placed in the banner callback of onDollsLoaded.
     */
    private void reload() {
        isRefreshing = true;
        pageIndex = 1;
        adapter.setEnableLoadMore(false);
        requestData();
    }

    /**
     * Three independent requests, each updating its own part of the header whenever it answers.
     */
    private void refreshHeader() {
        reqBanner();
        loadHomeIcons();
        loadSpecialTopics();
    }

    /**
     * Shows the topic list only for a positive code and a non-empty list, and hides it otherwise.
     * The adapter check covers an answer that arrives before setupHeaderLists has created it.
     */
    private void loadSpecialTopics() {
        DollService dollService = App.retrofit.create(DollService.class);
        dollService.getSpecialTopic().enqueue(new Tcallback<BaseEntity<MainNewestData>>() {
            @Override
            public void onCallback(BaseEntity<MainNewestData> result, int code) {

                if (topicAdapter == null) return;
                boolean hasTopic = code > 0 && result.data != null && result.data.list != null && !result.data.list.isEmpty();
                if (hasTopic) {
                    show(rvTopic);
                    List<MainNewestData.ThematicList> list = result.data.list;
                    topicAdapter.setNewData(list);
                } else {
                    hide(rvTopic);
                }
            }
        }.acceptNullData(true));
    }

    private void initialLoad() {
        // isLoaded is set by the first response; a recreated view reloads through needReload in
        // setupRecycler instead.
        if (!isLoaded) {
            reload();
        }
    }

    /**
     * Builds the header first, because addHeaderView needs headerView. Then it binds the adapter
     * to a two-column vertical staggered grid with spacing from APPUtils.getWidth.
     */
    private void setupRecycler() {
        recyclerView = getMyView().findViewById(R.id.za);
        setupHeaderLists();
        // Starts empty; stable ids are turned on before the adapter is bound to the list.
        adapter = new NewMainAdapter(new ArrayList<>());
        adapter.setHasStableIds(true);
        adapter.bindToRecyclerView(recyclerView);
        adapter.disableLoadMoreIfNotFullPage();
        adapter.setOnLoadMoreListener(this);
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL));
        int left = APPUtils.getWidth(fragmentActivity, 2.1f);
        int right = APPUtils.getWidth(fragmentActivity, 2.4f);
        int outside = APPUtils.getWidth(fragmentActivity, 3.2f);
        StagDivider divider = new StagDivider(left, right, outside, 0, outside);
        recyclerView.addItemDecoration(divider);
        recyclerView.setAdapter(adapter);
        emptyView = LayoutInflater.from(fragmentActivity).inflate(R.layout.a8,
                (ViewGroup) recyclerView.getParent(), false);
        // Load-more is asked for while ten items still remain below the visible ones.
        adapter.setPreLoadNumber(10);
        adapter.setEmptyView(emptyView);
        adapter.addHeaderView(headerView);
        recyclerView.addOnScrollListener(scrollListener);
        // Only a recreated view gets here with needReload set; refresh reloads the header and page
        // 1, and the flag is cleared so this happens once.
        if (needReload == true) {
            refresh(true);
            needReload = false;
        }
        // The requests above are asynchronous, so when offline the cached list appears at once.
        checkNetworkAndCache();
    }

    /**
     * Inflates the header using the list's parent for layout params without attaching it, then
     * binds the header views. It sets up a horizontal icon row and a vertical topic list, where
     * each topic row holds its own horizontal list of dolls.
     */
    private void setupHeaderLists() {
        headerView = LayoutInflater.from(fragmentActivity).inflate(R.layout.ab, (ViewGroup) recyclerView.getParent(), false);
        ButterKnife.bind(this, headerView);
        LinearLayoutManager iconLayoutManager = new LinearLayoutManager(fragmentActivity);
        iconLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rvIcon.setLayoutManager(iconLayoutManager);
        // Each icon cell shows an image and a text, and a tap hands the item's link to
        // APPUtils.dealUrl.
        iconAdapter = new RecyclerAdapter<IconEntity.DataBean>(fragmentActivity, R.layout.h5) {
            @Override
            protected void convert(BaseViewHolder helper, IconEntity.DataBean item) {
                helper.setImageUrl(R.id.p4, item.getIcon());
                helper.setText(R.id.a9d, item.getDesci());
                helper.setOnItemClickListener(view -> openIcon(item, view));
            }

            private void openIcon(IconEntity.DataBean item, View view) {
                APPUtils.dealUrl(MainWawaFragment.this.fragmentActivity, item.getLink());
            }
        };
        rvIcon.setAdapter(iconAdapter);

        int left = APPUtils.getWidth(App.mContext, 4f);
        int outside = APPUtils.getWidth(App.mContext, 6.9f);
        LinearDivider divider = new LinearDivider(left, outside, left);
        rvIcon.addItemDecoration(divider);

        LinearLayoutManager topicLayoutManager = new LinearLayoutManager(fragmentActivity);
        topicLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rvTopic.setLayoutManager(topicLayoutManager);
        topicAdapter = new RecyclerAdapter<MainNewestData.ThematicList>(fragmentActivity, R.layout.h_) {

            @Override
            protected void convert(BaseViewHolder helper, MainNewestData.ThematicList item) {
                helper.setText(R.id.a_g, item.title);
                LinearLayoutManager topicLayoutManager = new LinearLayoutManager(MainWawaFragment.this.getContext());
                topicLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
                RecyclerView rvTopicList = (RecyclerView) helper.getView(R.id.zh);
                rvTopicList.setLayoutManager(topicLayoutManager);
                RecyclerAdapter<MainDolls> topicListAdapter = new RecyclerAdapter<MainDolls>(MainWawaFragment.this.getContext(), R.layout.h9, item.coverPicList) {
                    @Override
                    protected void convert(BaseViewHolder helper, MainDolls item) {
                        // coinType 0 is labelled 金币 (gold coins); any other value is labelled 银币
                        // (silver coins).
                        String coinInfo = item.coinType == 0 ? "金币" : "银币";
                        helper.setImageUrl(R.id.p4, item.getIcon());
                        ComposeTextView composeText = (ComposeTextView) helper.getView(R.id.aa7);
                        composeText.setLeftText(item.getPrice());
                        composeText.setRightText(coinInfo);
                        helper.setOnItemClickListener(view -> openDoll(item, view));
                    }

                    private void openDoll(MainDolls item, View view) {
                        APPUtils.dealUrl(MainWawaFragment.this.fragmentActivity, "app://listOrRoom&dollId=" + item.getDollId());
                    }
                };
                rvTopicList.setAdapter(topicListAdapter);
                // Tapping the row's R.id.fw view opens SpecialTopicActivity with the topic's
                // thematicId and layoutType.
                helper.setOnClickListener(R.id.fw, view -> {
                    openTopic(item, view);
                });
            }

            private void openTopic(MainNewestData.ThematicList item, View view) {
                SpecialTopicActivity.start(MainWawaFragment.this.getContext(), item.thematicId, item.layoutType);
            }
        };
        rvTopic.setAdapter(topicAdapter);

    }

    @Override
    protected void initData() {
        // Builds every view here; the first data load starts later, from onActivityCreated.
        setupRecycler();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected int setContentView() {
        return R.layout.fg;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLoadMoreRequested() {
        // Goes through loadMore, so a request already in flight makes this call do nothing.
        loadMore();
    }

    /**
     * 根据 dollItemInfo 判断是否相等
     */
    @Override
    public boolean equalType(DollTypeItemInfo p) {
        // With no type set, any type counts as equal; otherwise the dollType strings are compared,
        // and two nulls compare equal.
        if (dollTypeInfo == null) return true;
        return TextUtils.equals(dollTypeInfo.getDollType(), p.getDollType());
    }

    /**
     * A transport error ends load-more with the footer hidden, while a server code other than 200
     * shows load-more as failed. A success either replaces the list (refresh) or appends the page.
     */
    private void onDollsLoaded(BaseEntity baseEntity, int error) {
        isLoaded = true;
        isRequesting = false;
        if (error != 200) {
            // Returns before isRefreshing is cleared, so it keeps its value after a transport
            // error.
            CatchDollFragment.isRefresh = false;
            // Passing true ends load-more with its footer hidden.
            adapter.loadMoreEnd(true);
            return;
        }
        if (baseEntity != null) {
            if (baseEntity.code != 200) {
                adapter.loadMoreFail();
                // A retry asks for the failed page again.
                if (!isRefreshing) pageIndex--;
            } else {
                MainBaseDolls dollsBaseInfo = (MainBaseDolls) baseEntity.data;
                List<MainDolls> dolls = dollsBaseInfo.getDolls();
                int size = dolls == null ? 0 : dolls.size();
                if (size > 0) {
                    for (MainDolls info : dolls) {
                        // The adapter picks each cell's layout from itemType, which here mirrors
                        // videoType.
                        info.itemType = info.videoType;
                    }
                }
                if (pageIndex == 1 && size == 0) {

                    // Page 1 with no dolls clears the list, so the empty view set in setupRecycler
                    // is shown.
                    adapter.setNewData(null);
                } else {

                    // A refresh waits for the market banner request before placing the page. The
                    // list is replaced even when that request fails, just without the banner item.
                    if (isRefreshing) {
                        DollService dollService = App.retrofit.create(DollService.class);
                        dollService.reqMarketBanner(9).enqueue(new Tcallback<BaseEntity<MarketBannerInfo>>() {
                            @Override
                            public void onCallback(BaseEntity<MarketBannerInfo> result, int code) {
                                dollList.clear();
                                if (dolls.size() > 0) {
                                    dollList.addAll(dolls);
                                }
                                if (code > 0 && result.data.list != null && !result.data.list.isEmpty()) {
                                    MainDolls mainDolls = new MainDolls();
                                    mainDolls.adList = result.data.list;
                                    mainDolls.itemType = 3;
                                    dolls.add(0, mainDolls);//每次刷新都在0位置来一个banner占位
                                }
                                videoIndexes.clear();
                                // Offsets are taken after the banner item is put at index 0, so
                                // they count that item as the adapter does.
                                for (int i = 0; i < dolls.size(); i++) {
                                    if (dolls.get(i).videoType == 1) {
                                        // Example: page items 0 to 19 with video at 4 and 9 become
                                        // 5 and 10 after the banner is added, and are stored as 6
                                        // and 11 with the header counted.
                                        videoIndexes.add(i + 1);
                                    }
                                }
                                if (videoIndexes.size() > 0) {
                                    int pick = new Random().nextInt(videoIndexes.size());
                                    lastPlayIndex = videoIndexes.get(pick);
                                } else {
                                    lastPlayIndex = -1;
                                }
                                changeIndex = -1;
                                adapter.setNewData(dolls);
                                MMKV.defaultMMKV().encode("main_wwj", JSON.toJSONString(dollList));
                                // Turns load-more back on after reload switched it off.
                                adapter.setEnableLoadMore(true);
                                LogUtil.d("-----item----main-aaa-" + dolls.size());
                            }
                        });


                    } else {
                        // Empty later pages add nothing; the more flag below still decides whether
                        // paging ends.
                        if (size > 0) {
                            dollList.addAll(dolls);
                            adapter.addData(dolls);
                            LogUtil.d("-----item----main-bbb-" + dolls.size());
                        }
                    }
                }
                // On a refresh this runs before the banner callback replaces dollList; that callback
                // writes the cache again with the refreshed list.
                MMKV.defaultMMKV().encode("main_wwj", JSON.toJSONString(dollList));
                // The server's string "false" ends paging. On page 1 the end footer is hidden
                // (true) and on later pages it is shown.
                if (TextUtils.equals("false", dollsBaseInfo.getMore())) {
                    adapter.loadMoreEnd(isRefreshing);
                } else {
                    adapter.loadMoreComplete();
                }
            }

        }
        // Reset so that the next response counts as load-more unless reload or refresh sets it
        // again.
        isRefreshing = false;
        CatchDollFragment.isRefresh = false;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A position equal to the data size is moved to the last item; with 20 items, position 20
        // becomes 19.
        int i = position == adapter.getData().size() ? adapter.getData().size() - 1 : position;
        MainDolls mainDolls = (MainDolls) adapter.getData().get(i);
        int videoType = mainDolls.videoType;
        // Video items open the anchor room, with anchorId filled only for videoType 2. Other items
        // open the doll list or room by dollId.
        if (videoType > 0) {
            //跳转房间
            APPUtils.dealUrl(fragmentActivity, String.format("app://anchorRoom?roomId=%s&dollId=%s&anchorId=%s&previewId=%s",
                    mainDolls.roomId, mainDolls.dollId, videoType == 2 ? mainDolls.anchorId : "", mainDolls.previewId));
        } else {
            APPUtils.dealUrl(fragmentActivity, "app://listOrRoom&dollId=" + mainDolls.getDollId());
        }
    }

    public void refresh(boolean must) {

        // Unlike reload, this also reloads the header and leaves load-more enabled.
        isRefreshing = true;
        pageIndex = 1;
        // A page still on its way is dropped, so that its answer is not taken for page 1 and this
        // request goes out.
        if (pageCall != null) pageCall.cancel();
        // Cleared after the cancel so the guard in requestData lets the new page-1 request
        // through.
        isRequesting = false;
        refreshHeader();
        requestData();
    }

    public static MainWawaFragment newInstance(DollTypeItemInfo dollItemInfo) {
        // Builds the argument bundle that onCreate reads back under "info".
        MainWawaFragment mainWawaFragment = new MainWawaFragment();
        Bundle args = new Bundle();
        args.putSerializable("info", dollItemInfo);
        mainWawaFragment.setArguments(args);
        return mainWawaFragment;
    }

    private void loadHomeIcons() {
        IMainMVP.Model mainNetService = App.retrofit.create(IMainMVP.Model.class);
        mainNetService.getHomeIcon().enqueue(new Tcallback<BaseEntity<IconEntity>>() {
            @Override
            public void onCallback(BaseEntity<IconEntity> result, int code) {
                // The icon list is replaced only for a positive code.
                if (code > 0) {
                    if (iconAdapter == null) return;
                    iconAdapter.setNewData(result.data.getData());
                }
            }
        });
    }

    /**
     * For a positive code, it shows the banner pager when the list has items and the recommend
     * cards when at least two exist; otherwise each part is hidden. A code of 0 or less hides all
     * three.
     */
    private void reqBanner() {
        IMainMVP.Model mainNetService = App.retrofit.create(IMainMVP.Model.class);
        mainNetService.getBanner()
                .enqueue(new Tcallback<BaseEntity<BannerBaseInfo>>() {
                    @Override
                    public void onCallback(BaseEntity<BannerBaseInfo> result, int code) {
                        if (code > 0) {

                            List<BannerInfo> cover = result.data.getList();
                            if (cover != null && cover.size() > 0) {
                                show(bannerViewPager, bannerIndicator);
                                // A new adapter and a page callback (replacing the last one)
                                // are set each time a banner response with items arrives.
                                bannerViewPager.setAdapter(new MainBannerAdapter(requireContext(), R.layout.bd));
                                bannerIndicator.setIndicatorDrawable(R.drawable.ei, R.drawable.ej);
                                bannerIndicator.setIndicatorSize(App.dip2pxDimen(R.dimen.xx)
                                        , App.dip2pxDimen(R.dimen.xx)
                                        , App.dip2pxDimen(R.dimen.pl)
                                        , App.dip2pxDimen(R.dimen.xx)
                                );
                                bannerIndicator.setIndicatorGap(App.dip2pxDimen(R.dimen.xx));//设置间距
                                bannerViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                                    @Override
                                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                                        bannerIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
                                    }

                                    @Override
                                    public void onPageSelected(int i) {
                                        super.onPageSelected(i);
                                        bannerIndicator.onPageSelected(i);
                                    }

                                    @Override
                                    public void onPageScrollStateChanged(int i) {
                                        super.onPageScrollStateChanged(i);
                                    }
                                });
                                // A single banner gets no indicator; two or more attach
                                // bannerIndicator.
                                if (cover.size() <= 1) {
                                    // 不可见
                                    bannerViewPager.setIndicatorVisibility(View.GONE);
                                } else {
                                    // 可见
                                    bannerViewPager.setIndicatorView(bannerIndicator);
                                }
                                // Called after the adapter and indicator are set up, then
                                // auto-play is turned on.
                                bannerViewPager.create(cover);
                                bannerViewPager.setAutoPlay(true);
                            } else {
                                hide(bannerViewPager, bannerIndicator);
                            }

                            List<BannerInfo> recommend = result.data.getRecommend();
                            if (recommend != null && recommend.size() >= 2) {
                                if (recommend.size() > 2) {
                                    int size = recommend.size();
                                    // Removes index 2 once for each item past the second; a list
                                    // of 5 loses three items, keeping the first two.
                                    for (int i = 2; i < size; i++) {
                                        recommend.remove(2);//保留2个
                                    }
                                }
                                show(clMainRecommend);
                                bindRecommend(recommend, new Date());
                            } else {
                                hide(clMainRecommend);
                                if (tvCountDownLeft != null) {
                                    tvCountDownLeft.stop();
                                }
                                if (tvCountDownRight != null) {
                                    tvCountDownRight.stop();
                                }
                            }

                        } else {
                            hide(bannerViewPager, bannerIndicator, clMainRecommend);
                        }
                    }
                });
    }

    /**
     * Binds the two cards. Times are compared in seconds, and each countdown runs only when its
     * card sets isCountDown to 1 and now lies strictly between startTime and the end time.
     */
    private void bindRecommend(List<BannerInfo> recommend, Date date) {

        BannerInfo leftCard = recommend.get(0);
        BannerInfo rightCard = recommend.get(1);
        ImageUtil.loadImg(ivLeft, leftCard.getPicture());
        ImageUtil.loadImg(ivRight, rightCard.getPicture());
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");//设置日期格式
        df.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        long nowSeconds = date.getTime() / 1000;
        // Seconds left for the countdown; an end time of 1000 at now 400 starts a 600 count.
        long timeGap1 = leftCard.getEndTime() - date.getTime() / 1000;//结束-当前
        long timeGap2 = rightCard.getEndTime() - date.getTime() / 1000;//结束-当前

        if (leftCard.getIsCountDown() == 1 && (leftCard.startTime < nowSeconds && nowSeconds < leftCard.getEndTime())) {
            tvCountDownLeft.setVisibility(View.VISIBLE);
            if (tvCountDownLeft != null) {
                // Stops any countdown left from an earlier banner answer before the listener is
                // replaced and a new count starts.
                tvCountDownLeft.stop();
            }
            tvCountDownLeft.setOnCountDownTimerListenner(new HMSCountdownTimeView.OnCountDownTimerListenner() {
                @Override
                public void onTick(long l) {


                }

                @Override
                public void onFinish() {
                    // When the count reaches its end the view is hidden and stopped.
                    tvCountDownLeft.setVisibility(View.GONE);
                    tvCountDownLeft.stop();
                }
            });
            tvCountDownLeft.start(timeGap1);

        } else {

            if (tvCountDownLeft != null) {
                tvCountDownLeft.stop();
            }
            tvCountDownLeft.setVisibility(View.GONE);
        }

        if (rightCard.getIsCountDown() == 1 && (rightCard.startTime < nowSeconds && nowSeconds < rightCard.getEndTime())) {
            tvCountDownRight.setVisibility(View.VISIBLE);
            if (tvCountDownRight != null) {
                tvCountDownRight.stop();
            }
            tvCountDownRight.setOnCountDownTimerListenner(new HMSCountdownTimeView.OnCountDownTimerListenner() {
                @Override
                public void onTick(long l) {


                }

                @Override
                public void onFinish() {
                    tvCountDownRight.setVisibility(View.GONE);
                    tvCountDownRight.stop();
                }
            });
            tvCountDownRight.start(timeGap2);
        } else {
            if (tvCountDownRight != null) {
                tvCountDownRight.stop();
            }
            tvCountDownRight.setVisibility(View.GONE);
        }

        // The click listeners capture this response's cards, so each bind replaces the URLs the
        // cards open.
        cardLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                APPUtils.dealUrl(getContext(), leftCard.getUrl());
            }
        });
        cardRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                APPUtils.dealUrl(getContext(), rightCard.getUrl());
            }
        });
    }
}
