package com.talrera.module.refresh;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** One API over the two pull-to-refresh layouts the refresh screens accept. */
public interface VirtualRefreshView {
    void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener);

    /** Shows the spinner without asking for a reload. */
    void beginRefresh();

    void endRefresh();

    void setEnableRefresh(boolean enable);
}
