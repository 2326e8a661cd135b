/*
 * Shows one category of items as a paged two-column grid that loads page 1 on refresh and further
 * pages as the user scrolls. refresh resets the page counter and sets the refreshing flag, while
 * onLoadMoreRequested advances the counter. Both paths go through requestData, whose callback
 * replaces or appends the list depending on that flag and the page number. The adapter must exist
 * before any refresh, since refresh uses it without a null check; initData is what creates it. A
 * tap on an item builds an app link from the item's fields and hands it to APPUtils.dealUrl.
 */
package com.talrera.module.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalnelin.quzhua.R;
import com.talrera.bean.DollTypeItemInfo;
import com.talrera.bean.MainBaseDolls;
import com.talrera.bean.MainDolls;
import com.talrera.compose.bean.BaseEntity;
import com.talrera.module.app.App;
import com.talrera.module.base.BaseCallBack;
import com.talrera.module.base.BaseFragment;
import com.talrera.module.common.adapter.StagDivider;
import com.talrera.net.NetCallback;
import com.talrera.util.APPUtils;
import com.talrera.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class MainOtherFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * Set only through newInstance. requestData does nothing while it is null, but the log lines
     * in other methods read it directly.
     */
    private DollTypeItemInfo typeInfo;
    /**
     * 1-based index of the page being requested. refresh resets it to 1, and each load-more adds 1
     * before the request is sent.
     */
    private int nextPage = 1;
    /**
     * True while a request started by refresh is being answered; it makes the callback replace the
     * list rather than append to it.
     */
    private boolean refreshing;
    private int pageSize = 20;
    private NewMainAdapter adapter;
    private View emptyView;
    private boolean loaded;
    /** The page request last sent, which a refresh drops while it is still on its way. */
    private Call pageCall;

    /**
     * 刷新数据
     */
    private void refreshData() {
        LogUtil.d("-----refresh-----000-"+loaded+"----"+typeInfo.getTypeName());
        refresh(true);
    }

    public static MainOtherFragment newInstance(DollTypeItemInfo typeInfo) {
        MainOtherFragment fragment = new MainOtherFragment();
        fragment.typeInfo = typeInfo;
        return fragment;
    }

    @BindView(R.id.za)
    RecyclerView mRecyclerView;

    @Override
    protected int setContentView() {
        return R.layout.fh;
    }

    /**
     * 请求数据
     */
    private void requestData() {

        if (typeInfo == null) {
            return;
        }
        LogUtil.d("----showWaWaType--------------ccccc-->"+typeInfo.getTypeName());
        // A fresh Call is built on every request, carrying the current nextPage and pageSize, for
        // example page 3 with 20 items per page.
        Call call = App.retrofit.create(IMainMVP.Model.class).getWaWaData(nextPage, pageSize, typeInfo.getDollType());
        if (call.isExecuted()) {//如果执行了
            return;
        }

        pageCall = call;
        call.enqueue(new NetCallback<>(new BaseCallBack<BaseEntity<MainBaseDolls>>() {
            @Override
            public void onResult(BaseEntity<MainBaseDolls> resultInfo, int code) {
                //设置已经加载过数据
                loaded = true;

                //判断adapter不为空
                if (adapter == null) {
                    // Both early exits clear CatchDollFragment.isRefresh, so the shared refresh
                    // flag does not stay set when this result is dropped.
                    CatchDollFragment.isRefresh = false;
                    LogUtil.d("----showWaWaType--------------mainAdapter == null-->"+typeInfo.getTypeName());
                    return;
                }

                if (code != 200) {
                    CatchDollFragment.isRefresh = false;
                    // A non-200 transport code ends load-more for this list.
                    adapter.loadMoreEnd(true);
                    return;
                }

                LogUtil.d("----showWaWaType--------------GGGGGG -->"+typeInfo.getTypeName());
                // Worked case for a failed body: after two load-mores nextPage is 3. The failure
                // puts it back to 2, so the next onLoadMoreRequested raises it to 3 again and the
                // same page is requested.
                if (resultInfo == null) {
                    // 无返回数据时不处理
                } else if (resultInfo.code != 200) {
                    //加载数据失败
                    adapter.loadMoreFail();
                    // A retry asks for the failed page again.
                    if (!refreshing) nextPage--;
                } else {
                    MainBaseDolls mainBaseDolls = resultInfo.data;
                    //处理展示控件
                    final List<MainDolls> data = mainBaseDolls.getDolls();
                    int count = data == null ? 0 : data.size();
                    LogUtil.d("-----item----oter-data------" + count + "-----mNextRequestPage---" + nextPage);
                    if (count > 0) {
                        for (MainDolls doll : data) {
                            // Copies videoType into itemType on every returned item before the
                            // adapter receives them.
                            doll.itemType = doll.videoType;
                        }
                    }

                    // An empty first page clears the list, which lets the empty view set in
                    // initData show.
                    if (nextPage == 1 && count == 0) {
                        adapter.setNewData(null);
                    } else {
                        // A refresh or a first page replaces the list and re-enables load-more,
                        // which refresh had switched off. Later pages are appended only when they
                        // bring items.
                        if (refreshing || nextPage == 1) {
                            adapter.setNewData(data);
                            adapter.setEnableLoadMore(true);
                            LogUtil.d("-----item----oter-aaa-" + count);
                        } else if (count > 0) {
                            LogUtil.d("-----item----oter-qqq-" + data.size());
                            adapter.addData(data);
                            LogUtil.d("-----item----oter-bbb-" + data.size());
                        }
                        LogUtil.d("-----item----oter-ccc-" + count);
                    }

                    // Paging ends only when the more field is exactly the string false; any other
                    // value, including null, leaves load-more open.
                    if (TextUtils.equals("false", mainBaseDolls.getMore())) {
                        adapter.loadMoreEnd(refreshing);
                    } else {
                        adapter.loadMoreComplete();
                    }
                }
                // Not reached on the two early returns above, so refreshing stays set in those
                // cases; they clear CatchDollFragment.isRefresh themselves.
                refreshing = false;
                CatchDollFragment.isRefresh = false;
            }
        }));
    }


    /**
     * 判断是否为同一类型
     */
    @Override
    public boolean equalType(DollTypeItemInfo typeInfo){
        // With no category set, every type counts as equal.
        if (this.typeInfo == null)return true;
        return TextUtils.equals(this.typeInfo.getDollType(), typeInfo.getDollType());
    }


    @Override
    protected void initData() {
        LogUtil.d("----showWaWaType--------------initData-->"+typeInfo.getTypeName());

        adapter = new NewMainAdapter(new ArrayList<>());

        // Two columns stacked vertically, with the StagDivider spacings computed by
        // APPUtils.getWidth from the activity.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        int left = APPUtils.getWidth(fragmentActivity, 2.1f);
        int right = APPUtils.getWidth(fragmentActivity, 2.4f);
        int outside = APPUtils.getWidth(fragmentActivity, 3.2f);
        mRecyclerView.addItemDecoration(new StagDivider(left, right, outside, 0, outside));
        adapter.setHasStableIds(true);
        adapter.bindToRecyclerView(mRecyclerView);
        //不满一屏时不触发加载更多
        adapter.disableLoadMoreIfNotFullPage();
        //加载更多
        adapter.setOnLoadMoreListener(this);

        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        // Inflated against the list's parent so it gets layout params, but not attached; the
        // adapter shows it when the list is empty.
        emptyView = LayoutInflater.from(fragmentActivity).inflate(R.layout.a8, (ViewGroup) mRecyclerView.getParent(), false);

        // Load-more fires once the user scrolls within 10 items of the end, so the next page is
        // fetched before the bottom is reached.
        adapter.setPreLoadNumber(10);
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.d("----showWaWaType--------------onActivityCreated-->"+typeInfo.getTypeName());
        // Each time the activity is created, the list is fetched again from page 1, whatever it
        // already holds.
        refreshData();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        // Clamps a position equal to the list size to the last item; with 5 items, position 5
        // reads item 4.
        int pos = position != adapter.getData().size() ? position : adapter.getData().size() - 1;
        MainDolls item = (MainDolls) adapter.getData().get(pos);
        String jumpUrl = "";
        if (item.videoType > 0) {
            // Items with a positive videoType open a room link. anchorId is filled in only when
            // videoType is 2 and is left empty otherwise.
            jumpUrl = String.format("app://anchorRoom?roomId=%s&dollId=%s&anchorId=%s&previewId=%s", item.roomId, item.dollId, item.videoType == 2 ? item.anchorId : "", item.previewId);
        } else {
            jumpUrl = "app://listOrRoom&dollId=" + item.getDollId();
        }
        APPUtils.dealUrl(fragmentActivity, jumpUrl);
    }


    @Override
    public void onLoadMoreRequested() {
        // Clears refreshing so that the coming page is appended rather than replacing the list.
        refreshing = false;
        nextPage++;
        requestData();
    }


    /**
     * 刷新，下拉刷新或者加载第一页
     */
    public void refresh(boolean isMust) {
        refreshing = true;
        nextPage = 1;
        adapter.setEnableLoadMore(false);
        // A page still on its way is dropped, so its answer is not taken for page 1.
        if (pageCall != null) pageCall.cancel();

        // isMust forces a request; otherwise page 1 is fetched only when the list is empty. In
        // both cases nextPage has already been reset, load-more switched off and any pending call
        // cancelled.
        if (isMust) {
            LogUtil.d("-----refresh-----aaa-----"+typeInfo.getTypeName());
            requestData();
        } else if (adapter.getData() == null || adapter.getData().isEmpty()) {
            LogUtil.d("-----refresh-----bbb-----"+typeInfo.getTypeName());
            requestData();
        }
    }
}
