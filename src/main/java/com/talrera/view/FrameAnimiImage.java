/*
 * Picks the effect at each startAnimation() call: a frame animation drawable is started, and any
 * other drawable makes the whole view rotate without end. The rotator is built on the first call
 * and reused, and detaching stops both effects.
 */
package com.talrera.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

/** A glow image: startAnimation() plays its frame animation, or turns a still image round and round. */
public class FrameAnimiImage extends AppCompatImageView {
    private ObjectAnimator spin;

    public FrameAnimiImage(Context context) {
        super(context);
    }

    public FrameAnimiImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAnimation() {
        // Checked against the drawable set now, so changing the image between calls changes which
        // effect runs.
        if (getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) getDrawable()).start();
            return;
        }
        if (spin == null) {
            spin = ObjectAnimator.ofFloat(this, View.ROTATION, 0f, 360f);
            // One full turn per 4000 ms; with the linear interpolator and endless repeats the
            // speed stays even, with no slowing around 360 degrees.
            spin.setDuration(4000);
            spin.setRepeatCount(ValueAnimator.INFINITE);
            spin.setInterpolator(new LinearInterpolator());
        }
        spin.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (spin != null) spin.cancel();
        if (getDrawable() instanceof AnimationDrawable) ((AnimationDrawable) getDrawable()).stop();
        super.onDetachedFromWindow();
    }
}
