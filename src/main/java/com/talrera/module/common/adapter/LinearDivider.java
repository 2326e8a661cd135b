/*
 * Adds space around the rows of a linear list: getItemOffsets picks the leading and trailing space
 * from the row's adapter position and puts them on the axis of the layout's orientation.
 */
package com.talrera.module.common.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** Spacing of a LinearLayoutManager list: start before the first row, gap between rows, end after the last. */
public class LinearDivider extends RecyclerView.ItemDecoration {
    private final int start, gap, end;

    public LinearDivider(int start, int gap, int end) {
        this.start = start;
        this.gap = gap;
        this.end = end;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        // A row that is being removed or not yet bound has NO_POSITION and gets no offsets.
        if (pos == RecyclerView.NO_POSITION) return;
        int before = pos == 0 ? start : gap;
        // Example: with 5 rows, row 0 gets start before it and rows 1–4 get gap; only row 4 also
        // gets end after it. A single row gets both start and end.
        int after = parent.getAdapter() != null && pos == parent.getAdapter().getItemCount() - 1 ? end : 0;
        // A layout manager that is not linear is treated as vertical.
        boolean vertical = !(parent.getLayoutManager() instanceof LinearLayoutManager)
                || ((LinearLayoutManager) parent.getLayoutManager()).getOrientation() == RecyclerView.VERTICAL;
        if (vertical) outRect.set(0, before, 0, after);
        else outRect.set(before, 0, after, 0);
    }
}
