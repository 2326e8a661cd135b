/*
 * Builds a GradientDrawable from the ShapeView styled attributes and uses it as the view's
 * background; ShapeText reuses shape() and gradient(), so both read the same attributes the same
 * way.
 */
package com.talrera.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.zalnelin.quzhua.R;

/**
 * A plain shape: a rounded rectangle (or an oval) filled with sv_solid or the sv_gradient colours
 * ("#start,#end"), with an optional sv_stroke border.
 */
public class ShapeView extends View {

    public ShapeView(Context context) {
        this(context, null);
    }

    public ShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground(shape(context, attrs));
    }

    static GradientDrawable shape(Context context, AttributeSet attrs) {
        GradientDrawable d = new GradientDrawable();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShapeView);
        d.setShape(a.getBoolean(R.styleable.ShapeView_sv_oval, false) ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
        d.setCornerRadius(a.getDimension(R.styleable.ShapeView_sv_radius, 0));
        d.setColor(a.getColor(R.styleable.ShapeView_sv_solid, Color.TRANSPARENT));
        String gradient = a.getString(R.styleable.ShapeView_sv_gradient);
        // setColors after setColor makes the gradient the fill, so sv_gradient wins over sv_solid;
        // from XML it always runs left to right.
        if (gradient != null) gradient(d, gradient, true);
        int stroke = a.getDimensionPixelSize(R.styleable.ShapeView_sv_strokeWidth, 0);
        // No border unless sv_strokeWidth is above 0; a width without sv_stroke gives a
        // transparent border.
        if (stroke > 0) d.setStroke(stroke, a.getColor(R.styleable.ShapeView_sv_stroke, Color.TRANSPARENT));
        a.recycle();
        return d;
    }

    /** colors: "#rrggbb,#rrggbb"; horizontal runs the gradient left to right, else top to bottom. */
    static void gradient(GradientDrawable d, String colors, boolean horizontal) {
        String[] parts = colors.split(",");
        int[] values = new int[Math.max(parts.length, 2)];
        // One colour fills both ends: "#ff0000" gives two reds, a flat fill; three or more colours
        // give that many stops. Text that Color.parseColor cannot read throws
        // IllegalArgumentException.
        for (int i = 0; i < values.length; i++) values[i] = Color.parseColor(parts[Math.min(i, parts.length - 1)].trim());
        d.setOrientation(horizontal ? GradientDrawable.Orientation.LEFT_RIGHT : GradientDrawable.Orientation.TOP_BOTTOM);
        d.setColors(values);
    }
}
