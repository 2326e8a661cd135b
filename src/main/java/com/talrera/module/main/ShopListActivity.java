/*
 * Shows a two-column staggered product list, titled by the type passed in the launch intent, and
 * pages it from the mall service. initData builds the adapter, marks the first load as a refresh
 * and sends a request. Each load-more callback clears the refresh flag and requests again.
 * Successful responses hand productList and the more flag to the adapter, which supplies the next
 * page number and page size for every request.
 */
package com.talrera.module.main;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;

import com.zalnelin.quzhua.R;
import com.talrera.bean.shop.MainWrap;
import com.talrera.compose.bean.BaseEntity;
import com.talrera.compose.net.Tcallback;
import com.talrera.module.app.App;
import com.talrera.module.base.BaseActivity;
import com.talrera.module.common.adapter.OnLoadMoreListener;
import com.talrera.module.common.adapter.StagDivider;
import com.talrera.net.DollService;
import com.talrera.util.APPUtils;

public class ShopListActivity extends BaseActivity implements OnLoadMoreListener {

    @BindView(R.id.z0)
    RecyclerView rv;

    @BindView(R.id.abs)
    TextView tvTitle;

    private int type;

    private MainListAdapter adapter;


    /**
     * A type of -30 gives the new-products title; any other value, including the default 0, gives
     * the hot-products title. The type is sent to the server unchanged with every page request.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, ShopListActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        type = getIntent().getIntExtra("type", 0);
        if (type == -30) {
            tvTitle.setText("今日新品");
        } else {
            tvTitle.setText("热门商品");
        }
        adapter = new MainListAdapter(this);
        rv.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        rv.setLayoutManager(layoutManager);
        int topH = APPUtils.getWidth(App.mContext, 2.4f);
        int verticalW = APPUtils.getWidth(App.mContext, 2.1f);
        rv.addItemDecoration(new StagDivider(topH, verticalW, 0, verticalW, verticalW));
        adapter.setRefresh(true);
        requestData();
    }

    private void requestData() {
        // The request sends the type, the constant 1, the adapter's next page and its page size.
        // Only a positive code reaches onLoadSuccess; a code of 0 or below leaves the adapter's
        // list as it was.
        App.mallRetrofit.create(DollService.class).reqShopListData(type, 1, adapter.getNextPage(), adapter.getPageSize()).enqueue(new Tcallback<BaseEntity<MainWrap>>() {
            @Override
            public void onCallback(BaseEntity<MainWrap> result, int code) {
                if (code > 0) {
                    adapter.onLoadSuccess(result.data.productList, result.data.more);
                }
            }
        }.acceptNullData(true));
    }

    @Override
    protected int getContentView() {
        return R.layout.b6;
    }

    @Override
    public void onLoadMoreRequested() {
        adapter.setRefresh(false);
        requestData();
    }
}
