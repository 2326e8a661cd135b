package com.talrera.module.common.adapter;

/** Asked for the next page when a list shows its last row and the server said there is more. */
public interface OnLoadMoreListener {
    void onLoadMoreRequested();
}
