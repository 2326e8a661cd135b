package com.talrera.util;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

/** Smooth scrolls that stop with the target item at the start of the list. */
public class MyLinearSmoothScroller extends LinearSmoothScroller {
    public MyLinearSmoothScroller(Context context) {
        super(context);
    }

    @Override
    protected int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }

    @Override
    protected int getHorizontalSnapPreference() {
        return SNAP_TO_START;
    }
}
