/*
 * Adapts a SmartRefreshLayout to VirtualRefreshView, so screens drive it with the same calls they
 * use for a SwipeRefreshLayout.
 */
package com.talrera.module.refresh;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/** VirtualRefreshView over a SmartRefreshLayout. */
public class SmartRefreshImp implements VirtualRefreshView {
    private final SmartRefreshLayout layout;

    public SmartRefreshImp(SmartRefreshLayout layout) {
        this.layout = layout;
    }

    @Override
    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        // SmartRefreshLayout passes the layout to its listener. That argument is dropped, and the
        // shared onRefresh is called with no arguments.
        layout.setOnRefreshListener(refreshLayout -> listener.onRefresh());
    }

    @Override
    public void beginRefresh() {
        // autoRefreshAnimationOnly plays the header animation without calling the refresh
        // listener.
        layout.autoRefreshAnimationOnly();
    }

    @Override
    public void endRefresh() {
        // Ends the refresh and hides the header.
        layout.finishRefresh();
    }

    @Override
    public void setEnableRefresh(boolean enable) {
        layout.setEnableRefresh(enable);
    }
}
