/*
 * Passes its six margins to GridDivider.grid, so items in a GridLayoutManager get equal-width
 * columns columnGap apart, outer margins on the first and last rows, and rowGap between rows.
 */
package com.talrera.module.common;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Grid spacing with column gaps; a full-width header row is left alone (see GridDivider). */
public class CommonItemDecoration extends RecyclerView.ItemDecoration {
    private final int top, rowGap, left, columnGap, right, bottom;

    public CommonItemDecoration(int top, int rowGap, int left, int columnGap, int right, int bottom) {
        this.top = top;
        this.rowGap = rowGap;
        this.left = left;
        this.columnGap = columnGap;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // grid takes the horizontal values first and the vertical ones after, an order that
        // differs from the constructor's.
        GridDivider.grid(outRect, view, parent, left, columnGap, right, top, rowGap, bottom);
    }
}
