/*
 * Keeps a fixed deadline in uptime milliseconds and works out the time left from it at each tick,
 * so late ticks show the right value instead of drifting. start() sets the deadline, tick() posts
 * itself again until the deadline passes, and the running flag lets a re-attached view resume the
 * loop.
 */
package com.talrera.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * Counts down from a number of seconds, showing HH:mm:ss and telling its listener every second
 * and once at the end. It ticks only while shown in a window; shown again, it carries on from
 * where the time now stands.
 */
public class HMSCountdownTimeView extends AppCompatTextView {

    public interface OnCountDownTimerListenner {
        default void onTick(long millisUntilFinished) {
        }

        void onFinish();
    }

    private OnCountDownTimerListenner listener;
    private long endAt;
    private boolean running;
    private final Runnable tick = this::tick;

    public HMSCountdownTimeView(Context context) {
        super(context);
    }

    public HMSCountdownTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCountDownTimerListenner(OnCountDownTimerListenner listener) {
        this.listener = listener;
    }

    public void start(long seconds) {
        stop();
        endAt = SystemClock.uptimeMillis() + seconds * 1000;
        running = true;
        show(seconds * 1000);
        if (isAttachedToWindow()) postDelayed(tick, 1000);
    }

    public void stop() {
        running = false;
        removeCallbacks(tick);
    }

    private void tick() {
        long left = endAt - SystemClock.uptimeMillis();
        if (left <= 0) {
            running = false;
            show(0);
            if (listener != null) listener.onFinish();
            return;
        }
        show(left);
        if (listener != null) listener.onTick(left);
        // Waits until the count next crosses a whole second: left 2500 gives (2499 % 1000) + 1 =
        // 500, and left 2000 gives 1000.
        postDelayed(tick, (left - 1) % 1000 + 1);
    }

    private void show(long millis) {
        // Rounds up so a part second still shows: 1500 ms shows 00:00:02, while 3725000 ms shows
        // 01:02:05.
        long s = (millis + 999) / 1000;
        setText(String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Ticks at once to catch up; if the deadline passed while detached, this finishes and
        // calls onFinish straight away.
        if (running) tick();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
