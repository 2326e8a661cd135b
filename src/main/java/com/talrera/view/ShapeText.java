package com.talrera.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A text on a shape background, styled like ShapeView (sv_radius, sv_solid, sv_gradient, sv_stroke). */
public class ShapeText extends AppCompatTextView {
    private final GradientDrawable shape;

    public ShapeText(Context context) {
        this(context, null);
    }

    public ShapeText(Context context, AttributeSet attrs) {
        super(context, attrs);
        shape = ShapeView.shape(context, attrs);
        setBackground(shape);
    }

    /** colors: "#rrggbb,#rrggbb"; horizontal runs the gradient left to right, else top to bottom. */
    public void setGradientColor(String colors, boolean horizontal) {
        ShapeView.gradient(shape, colors, horizontal);
    }
}
