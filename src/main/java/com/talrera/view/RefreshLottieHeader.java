/*
 * Drives one looping Lottie animation from the refresh layout's callbacks: while the user drags it
 * scrubs the animation by how far the header is pulled, when the refresh starts it plays, and when
 * it finishes it cancels.
 */
package com.talrera.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;
import com.zalnelin.quzhua.R;

/** A pull-to-refresh header: a Lottie spinner (R.raw.refresh_lottie) that follows the pull and spins while refreshing. */
public class RefreshLottieHeader extends SimpleComponent implements RefreshHeader {
    private final LottieAnimationView lottie;

    public RefreshLottieHeader(Context context) {
        this(context, null);
    }

    public RefreshLottieHeader(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        lottie = new LottieAnimationView(context);
        lottie.setAnimation(R.raw.refresh_lottie);
        lottie.setRepeatCount(LottieDrawable.INFINITE);
        // 40 dp here and the 60 dp minimum height below are turned into pixels by the screen
        // density, for example 120 and 180 px at density 3.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        LayoutParams lp = new LayoutParams(size, size);
        lp.addRule(CENTER_IN_PARENT);
        addView(lottie, lp);
        setMinimumHeight((int) (60 * getResources().getDisplayMetrics().density));
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        // percent goes past 1 once the pull exceeds the header height, so it is capped to stay a
        // valid progress.
        if (isDragging) lottie.setProgress(Math.min(percent, 1f));
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        lottie.playAnimation();
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        lottie.cancelAnimation();
        // The return value is the wait in milliseconds before the header closes; 0 closes it at
        // once.
        return 0;
    }
}
