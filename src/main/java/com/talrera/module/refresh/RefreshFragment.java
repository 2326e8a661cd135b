/*
 * Base fragment that wraps the layout's refresh widget, SwipeRefreshLayout or SmartRefreshLayout,
 * in a VirtualRefreshView once the view exists and sends pull events to onRefresh. In the usual
 * lifecycle order, onViewCreated builds refreshView before onActivityCreated calls autoRefresh.
 * autoRefresh posts a 200 ms spinner and starts onRefresh; finishRefresh cancels that post and
 * stops the spinner. Once refreshEnded is set, autoRefresh does nothing, and no shown code clears
 * it.
 */
package com.talrera.module.refresh;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalnelin.quzhua.R;
import com.talrera.module.base.CompatFragment;
import com.talrera.module.common.adapter.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Abstract fragment with a pull-to-refresh layout.
 */
public abstract class RefreshFragment extends CompatFragment implements SwipeRefreshLayout.OnRefreshListener,
        OnLoadMoreListener {

    protected VirtualRefreshView refreshView;
    protected Activity activity;
    /**
     * Set by finishRefresh or markRefreshEnded; while true, autoRefresh returns at once, so a view
     * created again does not reload.
     */
    protected boolean refreshEnded;

    private View errorView;

    /**
     * Tracks whether the fragment's view currently exists; it is true from onViewCreated until
     * onDestroyView.
     */
    protected boolean viewReady;

    protected abstract void request();

    protected Handler handler = new Handler();

    private void initRefreshLayout(View rootView) {
        if (rootView == null) return;

        View refresh = rootView.findViewById(R.id.a4h);
        if (refresh == null) {
            throw new RuntimeException("content must have a RefreshLayout with id of R.id.swipe");
        }
        if (refresh instanceof SwipeRefreshLayout) {
            refreshView = new SwipeRefreshImp((SwipeRefreshLayout) refresh);
        } else if (refresh instanceof SmartRefreshLayout) {
            refreshView = new SmartRefreshImp((SmartRefreshLayout) refresh);
        } else {
            throw new RuntimeException("content must have a RefreshLayout with id of R.id.swipe");
        }

        refreshView.setRefreshListener(this);
    }

    protected void finishRefresh() {
        // Unlike startRefreshing and setRefreshEnabled, this tolerates a missing refresh view, so
        // it may be called before onViewCreated or after onDestroyView and still sets the flag.
        if (refreshView != null) {
            handler.removeCallbacks(refreshRunnable);
            refreshView.endRefresh();
        }
        refreshEnded = true;
    }

    protected void startRefreshing() {
        refreshView.beginRefresh();
    }

    /**
     * Subclasses call this to stop the next autoRefresh without touching the refresh view.
     */
    protected void markRefreshEnded() {
        refreshEnded = true;
    }

    protected void autoRefresh() {
        if (refreshEnded) return;
        // The spinner post comes before onRefresh, so a load that calls finishRefresh
        // synchronously removes the post before it ever runs.
        handler.postDelayed(refreshRunnable, 200);
        onRefresh();
    }

    protected void setRefreshEnabled(boolean enabled) {
        refreshView.setEnableRefresh(enabled);
    }

    protected void stopRefreshing() {
        refreshView.endRefresh();
    }

    protected int getEmptyLayoutRes() {
        // Zero is the default, meaning no empty layout is given; subclasses override it to supply
        // one.
        return 0;
    }

    protected View getErrorView() {
        return errorView;
    }

    protected void hideErrorView() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    protected Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            startRefreshing();
        }
    };

    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startRefreshing();
            onRefresh();
            // The error view is hidden only after the reload starts; this listener expects
            // errorView to be non-null.
            errorView.setVisibility(View.GONE);
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        autoRefresh();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onDestroyView() {
        viewReady = false;
        // Removing the pending spinner post keeps it from calling beginRefresh on the view that is
        // being torn down.
        handler.removeCallbacks(refreshRunnable);

        super.onDestroyView();
    }

    protected void onRefreshPrepared() {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewReady = true;
        initRefreshLayout(view);
    }
}
