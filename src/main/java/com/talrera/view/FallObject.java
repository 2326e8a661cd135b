package com.talrera.view;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.util.Random;

/**
 * One kind of falling image (see FallingView): its speed, size and wind, each fixed or varied per
 * copy. Speed is in pixels per frame; the wind level moves it sideways.
 */
public class FallObject {
    private static final Random RANDOM = new Random();
    private final Builder kind;
    float x, y;
    private float speed, wind;
    private int width, height;

    private FallObject(Builder kind) {
        this.kind = kind;
    }

    /** A copy of this kind placed at random above a view of the given size. */
    FallObject copy(int viewWidth, int viewHeight) {
        FallObject o = new FallObject(kind);
        float scale = kind.randomSize ? 0.5f + RANDOM.nextFloat() : 1f;
        o.width = Math.max(1, (int) (kind.width * scale));
        o.height = Math.max(1, (int) (kind.height * scale));
        o.speed = kind.randomSpeed ? kind.speed * (0.5f + RANDOM.nextFloat()) : kind.speed;
        o.wind = kind.randomWind ? (RANDOM.nextFloat() * 2 - 1) * kind.wind : kind.wind;
        o.x = RANDOM.nextInt(Math.max(1, viewWidth));
        o.y = -RANDOM.nextInt(Math.max(1, viewHeight));
        return o;
    }

    /** Moves one frame; starts over above the top once it has left the view. */
    void move(int viewWidth, int viewHeight) {
        y += speed;
        if (kind.windChange && RANDOM.nextInt(30) == 0) wind = -wind;
        x += wind / 5f;
        if (y > viewHeight || x < -width || x > viewWidth) {
            y = -height;
            x = RANDOM.nextInt(Math.max(1, viewWidth));
        }
    }

    void draw(Canvas canvas) {
        kind.drawable.setBounds((int) x, (int) y, (int) x + width, (int) y + height);
        kind.drawable.draw(canvas);
    }

    public static class Builder {
        private final Drawable drawable;
        private int speed = 10, width, height, wind;
        private boolean randomSpeed, randomSize, randomWind, windChange;

        public Builder(Drawable drawable) {
            this.drawable = drawable;
            width = drawable.getIntrinsicWidth();
            height = drawable.getIntrinsicHeight();
        }

        public Builder setSpeed(int speed, boolean randomSpeed) {
            this.speed = speed;
            this.randomSpeed = randomSpeed;
            return this;
        }

        public Builder setSize(int width, int height, boolean randomSize) {
            this.width = width;
            this.height = height;
            this.randomSize = randomSize;
            return this;
        }

        public Builder setWind(int level, boolean randomWind, boolean windChange) {
            this.wind = level;
            this.randomWind = randomWind;
            this.windChange = windChange;
            return this;
        }

        public FallObject build() {
            return new FallObject(this);
        }
    }
}
