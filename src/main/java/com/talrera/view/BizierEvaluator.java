package com.talrera.view;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/** A point moving along the quadratic Bezier curve from start to end that the control point bends. */
public class BizierEvaluator implements TypeEvaluator<PointF> {
    private final PointF control;

    public BizierEvaluator(PointF control) {
        this.control = control;
    }

    @Override
    public PointF evaluate(float t, PointF start, PointF end) {
        float u = 1 - t;
        return new PointF(u * u * start.x + 2 * t * u * control.x + t * t * end.x,
                u * u * start.y + 2 * t * u * control.y + t * t * end.y);
    }
}
