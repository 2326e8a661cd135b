/*
 * Reads sv_radius once in the constructor. When it is positive, an outline provider rounds the
 * view's current bounds, and outline clipping cuts the image to that shape.
 */
package com.talrera.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

import com.zalnelin.quzhua.R;

/** An image cut to a rounded rectangle of radius sv_radius. */
public class CusImageView extends AppCompatImageView {

    public CusImageView(Context context) {
        this(context, null);
    }

    public CusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShapeView);
        float radius = a.getDimension(R.styleable.ShapeView_sv_radius, 0);
        // A radius of zero or less keeps the default outline with no clipping, so the corners stay
        // square.
        a.recycle();
        if (radius > 0) {
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                }
            });
            setClipToOutline(true);
        }
    }
}
