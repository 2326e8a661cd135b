/*
 * Styles one tab of a pager indicator. The indicator calls onSelected and onDeselected, and each
 * applies a whole set of colour, pixel text size, weight and mark visibility through show(). The
 * selected setters only store values, which take effect at the next selection, while
 * setNormalColor and setNormalSize also apply at once. onLeave and onEnter do nothing, so the tab
 * switches style in one step instead of blending while the page scrolls.
 */
package com.talrera.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnelin.quzhua.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * A category tab built from a layout holding R.id.kind_layout, R.id.kind_text and R.id.kind_img.
 * Selected, its text takes the selected colour and size (and bold), and the mark image shows.
 */
public class KindTitleView extends FrameLayout implements IPagerTitleView {
    private final LinearLayout lLayout;
    private final TextView textView;
    private final ImageView imageView;
    private int selectedColor, normalColor;
    /**
     * Sizes are pixels; they stay 0 until set, and show() then leaves the text size as the layout
     * gave it.
     */
    private float selectedSize, normalSize;
    private boolean useBold, useImg;

    public KindTitleView(Context context, int layoutId, int index) {
        super(context);
        LayoutInflater.from(context).inflate(layoutId, this);
        lLayout = findViewById(R.id.kind_layout);
        textView = findViewById(R.id.kind_text);
        imageView = findViewById(R.id.kind_img);
        // Both colours start as the layout's text colour, so a tab with no colours set keeps that
        // colour whether selected or not.
        normalColor = selectedColor = textView.getCurrentTextColor();
        // INVISIBLE, not GONE, keeps the mark's space so the text does not shift when the mark
        // shows.
        imageView.setVisibility(INVISIBLE);
    }

    public LinearLayout getLLayout() {
        return lLayout;
    }

    public TextView getTextView() {
        return textView;
    }

    public void setUseBold(boolean useBold) {
        this.useBold = useBold;
    }

    public boolean getUseImg() {
        return useImg;
    }

    public void setUseImg(boolean useImg) {
        this.useImg = useImg;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        textView.setTextColor(normalColor);
    }

    public float getSelectedSize() {
        return selectedSize;
    }

    public void setSelectedSize(float selectedSize) {
        this.selectedSize = selectedSize;
    }

    public float getNormalSize() {
        return normalSize;
    }

    public void setNormalSize(float normalSize) {
        this.normalSize = normalSize;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalSize);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        show(selectedColor, selectedSize, useBold, useImg);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        // A deselected tab is never bold and never shows the mark, whatever useBold and useImg
        // hold.
        show(normalColor, normalSize, false, false);
    }

    private void show(int color, float size, boolean bold, boolean img) {
        textView.setTextColor(color);
        if (size > 0) textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        textView.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        imageView.setVisibility(img ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }
}
