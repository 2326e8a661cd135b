package com.talrera.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;

import java.util.List;

/**
 * A pager that loops: its adapter holds a copy of the last page before the first and of the first
 * after the last (see LoopAdapter.fillData); reaching a copy jumps to the page it copies. play()
 * turns the pages on by itself; a bound indicator follows the page shown.
 */
public class LoopViewPager extends ViewPager {

    /** An adapter whose pages are the data with a copy at each end. */
    public interface LoopAdapter<T> {
        int getCount();

        /** target becomes data with its last item first and its first item last (two or more items). */
        default void fillData(List<T> target, List<? extends T> data) {
            target.clear();
            if (data.size() > 1) target.add(data.get(data.size() - 1));
            target.addAll(data);
            if (data.size() > 1) target.add(data.get(0));
        }

        /** The number of real pages. */
        default int getShowingCount() {
            int count = getCount();
            return count > 1 ? count - 2 : count;
        }
    }

    private long interval = 3000;
    private boolean playing;
    private MagicIndicator indicator;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (count() > 1) {
                leaveCopy();
                setCurrentItem(getCurrentItem() + 1, true);
            }
            postDelayed(this, interval);
        }
    };

    public LoopViewPager(Context context) {
        this(context, null);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            private int state = SCROLL_STATE_IDLE;

            @Override
            public void onPageSelected(int position) {
                if (indicator != null) indicator.onPageSelected(showingPosition(position));
                if (state == SCROLL_STATE_IDLE) post(LoopViewPager.this::leaveCopy);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                this.state = state;
                if (state == SCROLL_STATE_IDLE) leaveCopy();
            }
        });
    }

    @Override
    public void setAdapter(@Nullable PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (count() > 1) setCurrentItem(1, false);
    }

    private int count() {
        return getAdapter() == null ? 0 : getAdapter().getCount();
    }

    /** The real page that a pager position shows. */
    public int showingPosition(int position) {
        int count = count();
        return count > 1 ? (position - 1 + count - 2) % (count - 2) : position;
    }

    private void leaveCopy() {
        int count = count();
        if (count <= 1) return;
        if (getCurrentItem() == 0) setCurrentItem(count - 2, false);
        else if (getCurrentItem() == count - 1) setCurrentItem(1, false);
    }

    public void play() {
        play(interval);
    }

    public void play(long interval) {
        this.interval = interval;
        playing = true;
        removeCallbacks(next);
        postDelayed(next, interval);
    }

    public void stop() {
        playing = false;
        removeCallbacks(next);
    }

    public void bindIndicator(MagicIndicator indicator) {
        this.indicator = indicator;
    }

    /** Rebuilds the indicator for the current pages and selects the page shown. */
    public void notifyIndicator() {
        if (indicator == null) return;
        if (indicator.getNavigator() != null) indicator.getNavigator().notifyDataSetChanged();
        indicator.onPageSelected(showingPosition(getCurrentItem()));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (playing) play(interval);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
