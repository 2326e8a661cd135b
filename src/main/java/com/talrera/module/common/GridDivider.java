package com.talrera.module.common;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing of a GridLayoutManager list: the columns share the width between the outer left and
 * right margins, the first row gets top above it, the last bottom below it, and rows stand
 * rowGap apart.
 */
public class GridDivider extends RecyclerView.ItemDecoration {
    private final int right, top, left, bottom, rowGap;

    public GridDivider(int right, int top, int left, int bottom, int rowGap) {
        this.right = right;
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.rowGap = rowGap;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        grid(outRect, view, parent, left, 0, right, top, rowGap, bottom);
    }

    /** Grid spacing; rows as wide as the grid (a header) get none. */
    static void grid(Rect out, View view, RecyclerView parent, int left, int gap, int right, int top, int rowGap, int bottom) {
        int pos = parent.getChildAdapterPosition(view);
        if (pos == RecyclerView.NO_POSITION || !(parent.getLayoutManager() instanceof GridLayoutManager)) return;
        GridLayoutManager lm = (GridLayoutManager) parent.getLayoutManager();
        int n = lm.getSpanCount();
        GridLayoutManager.SpanSizeLookup lookup = lm.getSpanSizeLookup();
        if (lookup.getSpanSize(pos) >= n) return;
        columns(out, lookup.getSpanIndex(pos, n), n, left, gap, right);
        int first = 0;
        while (first < pos && lookup.getSpanSize(first) >= n) first++;
        int row = lookup.getSpanGroupIndex(pos, n);
        out.top = row == lookup.getSpanGroupIndex(first, n) ? top : rowGap;
        out.bottom = row == lookup.getSpanGroupIndex(itemCount(parent) - 1, n) ? bottom : 0;
    }

    private static int itemCount(RecyclerView parent) {
        return parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
    }

    /** Horizontal offsets of column c of n that give every column the same width. */
    public static void columns(Rect out, int column, int n, int left, int gap, int right) {
        int each = (left + right + (n - 1) * gap) / n;
        out.left = left + column * (gap - each);
        out.right = each - out.left;
    }
}
