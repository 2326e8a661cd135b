// Stand-in for BannerViewPager 3.x: the members this app calls.
package com.zhpan.bannerview.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

/** One drawable a page in a row, the checked one at the current page. */
public class DrawableIndicator extends View {
    private Drawable normal, checked;
    private int normalWidth, normalHeight, checkedWidth, checkedHeight, gap;
    private int pageSize, current;

    public DrawableIndicator(Context context) {
        this(context, null);
    }

    public DrawableIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        normalWidth = normalHeight = checkedWidth = checkedHeight = gap = (int) (8 * getResources().getDisplayMetrics().density);
    }

    public DrawableIndicator setIndicatorDrawable(int normalDrawable, int checkedDrawable) {
        normal = ContextCompat.getDrawable(getContext(), normalDrawable);
        checked = ContextCompat.getDrawable(getContext(), checkedDrawable);
        requestLayout();
        return this;
    }

    public DrawableIndicator setIndicatorSize(int normalWidth, int normalHeight, int checkedWidth, int checkedHeight) {
        this.normalWidth = normalWidth;
        this.normalHeight = normalHeight;
        this.checkedWidth = checkedWidth;
        this.checkedHeight = checkedHeight;
        requestLayout();
        return this;
    }

    public void setIndicatorGap(int gap) {
        this.gap = gap;
        requestLayout();
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
        if (current >= pageSize) current = 0;
        requestLayout();
        invalidate();
    }

    public void onPageSelected(int position) {
        current = position;
        invalidate();
    }

    /** The checked drawable moves on selection, not while a page is dragged. */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = pageSize == 0 ? 0 : (pageSize - 1) * (normalWidth + gap) + checkedWidth;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(Math.max(normalHeight, checkedHeight) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int x = getPaddingLeft();
        int middle = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
        for (int i = 0; i < pageSize; i++) {
            boolean on = i == current;
            Drawable d = on ? checked : normal;
            int w = on ? checkedWidth : normalWidth, h = on ? checkedHeight : normalHeight;
            if (d != null) {
                d.setBounds(x, middle - h / 2, x + w, middle - h / 2 + h);
                d.draw(canvas);
            }
            x += w + gap;
        }
    }
}
