package com.talrera.module.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnelin.quzhua.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of one row layout, with an optional top view, an empty row (R.layout.a8) once a load
 * gave nothing, and paging: setRefresh(true) makes the next onLoadSuccess replace the list and
 * restart at page 1, setRefresh(false) makes it append the next page. While the server says there
 * is more, showing the last row asks the OnLoadMoreListener once for the next page.
 */
public abstract class RecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    private static final int TYPE_ITEM = 0, TYPE_TOP = 1, TYPE_EMPTY = 2;
    protected Context mContext;
    private final int layoutId;
    private List<T> mData = new ArrayList<>();
    private View topView;
    private OnLoadMoreListener loadMoreListener;
    private boolean refresh = true;
    private boolean hasMore;
    private boolean loadingMore;
    private boolean loaded;
    private int page;
    private final int pageSize = 20;

    public RecyclerAdapter(Context context, int layoutId) {
        this(context, layoutId, null);
    }

    public RecyclerAdapter(Context context, int layoutId, List<T> data) {
        mContext = context;
        this.layoutId = layoutId;
        if (data != null) mData.addAll(data);
    }

    protected abstract void convert(BaseViewHolder helper, T item);

    /** Fills the empty row; R.id.ka is its text and R.id.kc its image. */
    protected void convertEmpty(BaseViewHolder helper) {
    }

    protected void onBindEmptyView(BaseViewHolder helper) {
        convertEmpty(helper);
    }

    /** Called for every data row before convert. */
    protected void onBindHelper(BaseViewHolder helper) {
    }

    /** The adapter shows the given list itself: a caller that changes it and notifies sees the change. */
    public void setNewData(List<T> data) {
        mData = data != null ? data : new ArrayList<>();
        loaded = true;
        notifyDataSetChanged();
    }

    public void setTopView(View view) {
        topView = view;
        notifyDataSetChanged();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public boolean isRefreshing() {
        return refresh;
    }

    public int getNextPage() {
        return refresh ? 1 : page + 1;
    }

    public int getPageSize() {
        return pageSize;
    }

    /** A page arrived: it replaces the list when refreshing, else it is appended. */
    public void onLoadSuccess(List<T> list, boolean more) {
        if (refresh) {
            mData.clear();
            page = 1;
        } else {
            page++;
        }
        if (list != null) mData.addAll(list);
        hasMore = more;
        loadingMore = false;
        loaded = true;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mData;
    }

    public int getDataSize() {
        return mData.size();
    }

    public T getItem(int dataPosition) {
        return mData.get(dataPosition);
    }

    private int topCount() {
        return topView == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return topCount() + (mData.isEmpty() && loaded ? 1 : mData.size());
    }

    @Override
    public int getItemViewType(int position) {
        if (position < topCount()) return TYPE_TOP;
        return mData.isEmpty() ? TYPE_EMPTY : TYPE_ITEM;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_TOP) {
            if (topView.getParent() instanceof ViewGroup) ((ViewGroup) topView.getParent()).removeView(topView);
            return new BaseViewHolder(topView);
        }
        int layout = viewType == TYPE_EMPTY ? R.layout.a8 : layoutId;
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_EMPTY) {
            onBindEmptyView(holder);
        } else if (type == TYPE_ITEM) {
            int dataPosition = position - topCount();
            onBindHelper(holder);
            convert(holder, mData.get(dataPosition));
            if (dataPosition == mData.size() - 1 && hasMore && !loadingMore && loadMoreListener != null) {
                loadingMore = true;
                holder.itemView.post(loadMoreListener::onLoadMoreRequested);
            }
        }
    }
}
