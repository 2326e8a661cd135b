/*
 * start schedules tick on the view's own message queue one second ahead. Each tick lowers leftSecs
 * and redraws, then either reschedules itself or, at zero, clears counting and calls the listener.
 * Because start cancels first, repeated starts leave a single pending tick. onDraw sweeps the
 * orange arc by leftSecs over max and shows the number only while counting.
 */
package com.talrera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round countdown clock: a ring that empties as the seconds left run down from the maximum,
 * with the seconds in its middle. The listener is told when it reaches zero.
 */
public class CircleClock extends View {

    public interface TimeFinishListener {
        void onFinish();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    /**
     * setMax keeps this at least 1, so the sweep fraction in onDraw stays finite.
     */
    private int max = 1;
    private int leftSecs;
    private boolean counting;
    private TimeFinishListener listener;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            leftSecs--;
            invalidate();
            if (leftSecs <= 0) {
                leftSecs = 0;
                counting = false;
                if (listener != null) listener.onFinish();
            } else {
                postDelayed(this, 1000);
            }
        }
    };

    public CircleClock(Context context) {
        super(context);
    }

    public CircleClock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(int max) {
        this.max = Math.max(max, 1);
        invalidate();
    }

    /**
     * Only changes the value shown; it neither starts nor reschedules the countdown, and a value
     * above max draws a full ring.
     */
    public void setLeftSecs(int leftSecs) {
        this.leftSecs = leftSecs;
        invalidate();
    }

    public void setTimeFinishListener(TimeFinishListener listener) {
        this.listener = listener;
    }

    public void start() {
        cancel();
        // Zero or negative seconds leave the clock stopped, and the listener is not called for
        // them.
        if (leftSecs <= 0) return;
        counting = true;
        postDelayed(tick, 1000);
    }

    public void cancel() {
        counting = false;
        removeCallbacks(tick);
    }

    public boolean isCounting() {
        return counting;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a tenth of the width, and the ring is inset by a full stroke on each side.
        // A view 100 px wide gets a stroke of 10 and a ring from 10 to 90.
        float stroke = getWidth() / 10f;
        ring.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(0x55FFFFFF);
        canvas.drawArc(ring, 0, 360, false, paint);
        paint.setColor(Color.parseColor("#FF8C3A"));
        // The arc starts at the top (-90°) and sweeps clockwise; 15 of 60 seconds left gives 90°.
        canvas.drawArc(ring, -90, 360f * leftSecs / max, false, paint);
        if (counting) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            paint.setTextSize(getHeight() / 3f);
            paint.setTextAlign(Paint.Align.CENTER);
            // Subtracting half of ascent plus descent moves the baseline so the digits are centred
            // vertically.
            canvas.drawText(String.valueOf(leftSecs), getWidth() / 2f, getHeight() / 2f - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }
}
