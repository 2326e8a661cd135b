package com.talrera.module.common.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.talrera.module.common.GridDivider;

/**
 * Spacing of a StaggeredGridLayoutManager list: rowGap below each cell, columnGap between
 * columns, the outer left and right margins, and top above the first row. Full-span cells get none.
 */
public class StagDivider extends RecyclerView.ItemDecoration {
    private final int rowGap, columnGap, left, top, right;

    public StagDivider(int rowGap, int columnGap, int left, int top, int right) {
        this.rowGap = rowGap;
        this.columnGap = columnGap;
        this.left = left;
        this.top = top;
        this.right = right;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (!(view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams)) return;
        StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        if (lp.isFullSpan()) return;
        int n = ((StaggeredGridLayoutManager) parent.getLayoutManager()).getSpanCount();
        GridDivider.columns(outRect, lp.getSpanIndex(), n, left, columnGap, right);
        outRect.top = parent.getChildAdapterPosition(view) < n ? top : 0;
        outRect.bottom = rowGap;
    }
}
