/*
 * Implements MagicIndicator's navigator interface with a plain view. Only page selection, colour,
 * adapter and data changes trigger a redraw, and onDraw lays out the dots from the view's current
 * size, so the view's height sets the dot radius.
 */
package com.talrera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;

/** A row of round dots, one per page of its adapter's count; the current page's dot is coloured. */
public class CRNavigator extends View implements IPagerNavigator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CommonNavigatorAdapter adapter;
    private int selectedColor = 0xFFFFFFFF, normalColor = 0x66FFFFFF;
    /**
     * Index of the coloured dot. It starts at 0 and follows onPageSelected; an index outside the
     * adapter's count colours no dot.
     */
    private int current;

    public CRNavigator(Context context) {
        super(context);
    }

    public void setColor(int selectedColor, int normalColor) {
        this.selectedColor = selectedColor;
        this.normalColor = normalColor;
        invalidate();
    }

    public CommonNavigatorAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = adapter == null ? 0 : adapter.getCount();
        if (count == 0) return;
        // The radius is half the height and centres sit three radii apart, leaving one radius
        // between dots, with the row centred. For example, width 100, height 10 and count 3 give
        // r=5 and gap=15, with centres at 35, 50 and 65.
        float r = getHeight() / 2f, gap = r * 3;
        float x = (getWidth() - (count - 1) * gap) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? selectedColor : normalColor);
            canvas.drawCircle(x + i * gap, r, r, paint);
        }
    }

    @Override
    public void onAttachToMagicIndicator() {
    }

    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }

    /**
     * Scroll progress is ignored, so the colour jumps only when a page is selected.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        current = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
