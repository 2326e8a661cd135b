/*
 * Base activity that wraps whichever refresh widget the layout provides, SwipeRefreshLayout or
 * SmartRefreshLayout, behind a VirtualRefreshView and routes its pull events to onRefresh.
 * startRefresh runs onRefresh at once and posts refreshRunnable to show the spinner after 200 ms.
 * finishRefresh cancels that pending post and hides the spinner. The refreshEnded flag lets a load
 * that finishes synchronously skip the delayed spinner.
 */
package com.talrera.module.refresh;

import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalnelin.quzhua.R;
import com.talrera.module.base.BaseActivity;
import com.talrera.module.common.adapter.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public abstract class RefreshActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        OnLoadMoreListener {

    private View errorView;

    private View emptyView;

    protected VirtualRefreshView refreshView;

    private long startTime;

    private boolean refreshEnded = false;

    private final Handler handler = new Handler();

    protected abstract void loadData();

    @Override
    public void onContentChanged() {
        super.onContentChanged();

        // onContentChanged runs after each setContentView, so refreshView exists before any
        // refresh method is called; a layout without this id, or with another view type under it,
        // fails right away.
        View refresh = findViewById(R.id.a4h);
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

        startTime = SystemClock.elapsedRealtime();
    }

    @Override
    protected void onDestroy() {
        // Dropping the pending spinner post keeps refreshRunnable from touching the refresh view
        // after the activity is gone.
        handler.removeCallbacks(refreshRunnable);
        errorView = null;
        emptyView = null;

        super.onDestroy();
    }

    private ViewGroup findParentOfId(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            if (view.getId() == errorView.getId()) {
                return parent;
            }
            if (view instanceof ViewGroup) {
                ViewGroup result = findParentOfId((ViewGroup) view);
                if (result != null) return result;
            }
        }

        return null;
    }

    protected void showEmptyView() {
        if (errorView != null) errorView.setVisibility(View.GONE);
        if (emptyView == null) return;
        // The fade-in runs only on the change from hidden to visible; repeated calls leave an
        // already visible empty view alone.
        if (emptyView.getVisibility() != View.VISIBLE) {
            emptyView.setAlpha(0);
            emptyView.setVisibility(View.VISIBLE);
            ObjectAnimator anim = ObjectAnimator.ofFloat(emptyView, "alpha", 0f, 1f);
            anim.setDuration(600);
            anim.start();
        }
    }

    protected void finishRefresh() {
        // Cancelling first means a load finishing within 200 ms never shows the spinner at all.
        handler.removeCallbacks(refreshRunnable);
        refreshView.endRefresh();
        // startRefresh checks this flag after onRefresh returns to learn whether the load has
        // already finished.
        refreshEnded = true;
    }

    protected void startRefreshing() {
        refreshView.beginRefresh();
    }

    /**
     * The load starts at once, but the spinner shows only after 200 ms, unless finishRefresh runs
     * first (also within onRefresh itself).
     */
    protected void startRefresh() {
        refreshEnded = false;
        onRefresh();
        // If onRefresh calls finishRefresh synchronously, refreshEnded is true here and nothing is
        // posted; otherwise, for example, a load finishing 150 ms later removes the post before it
        // fires.
        if (!refreshEnded) handler.postDelayed(refreshRunnable, 200);
    }

    protected void setRefreshEnabled(boolean enable) {
        refreshView.setEnableRefresh(enable);
    }

    /**
     * Shows the refresh widget's spinner; it runs only through the delayed post and is removed by
     * finishRefresh and onDestroy.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            startRefreshing();
        }
    };

    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Retrying shows the spinner at once, with no delay, and then restarts the load.
            startRefreshing();
            onRefresh();
            errorView.setVisibility(View.GONE);
        }
    };

    protected View getEmptyView() {
        return emptyView;
    }

    protected View getErrorView() {
        return errorView;
    }
}
