/*
 * Adapts a SwipeRefreshLayout to VirtualRefreshView. The interface takes this layout's own
 * listener type, so each call passes straight through.
 */
package com.talrera.module.refresh;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** VirtualRefreshView over a SwipeRefreshLayout. */
public class SwipeRefreshImp implements VirtualRefreshView {
    private final SwipeRefreshLayout layout;

    public SwipeRefreshImp(SwipeRefreshLayout layout) {
        this.layout = layout;
    }

    @Override
    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        layout.setOnRefreshListener(listener);
    }

    @Override
    public void beginRefresh() {
        // setRefreshing(true) from code shows the spinner but does not call the listener.
        layout.setRefreshing(true);
    }

    @Override
    public void endRefresh() {
        layout.setRefreshing(false);
    }

    @Override
    public void setEnableRefresh(boolean enable) {
        // Disabling the whole layout turns off the pull gesture.
        layout.setEnabled(enable);
    }
}
