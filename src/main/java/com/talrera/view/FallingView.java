package com.talrera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Images falling down over the view (a theme decoration), redrawn every frame while shown. */
public class FallingView extends View {
    private final List<FallObject> kinds = new ArrayList<>();
    private final List<FallObject> falling = new ArrayList<>();
    private int copies;

    public FallingView(Context context) {
        super(context);
    }

    public FallingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Lets num copies of each kind fall, in place of what fell before. */
    public void addFallObject(List<FallObject> objects, int num) {
        kinds.clear();
        kinds.addAll(objects);
        copies = num;
        falling.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (kinds.isEmpty() || getWidth() == 0) return;
        if (falling.isEmpty()) {
            for (FallObject kind : kinds) for (int i = 0; i < copies; i++) falling.add(kind.copy(getWidth(), getHeight()));
        }
        for (FallObject o : falling) {
            o.draw(canvas);
            o.move(getWidth(), getHeight());
        }
        postInvalidateDelayed(16);
    }
}
