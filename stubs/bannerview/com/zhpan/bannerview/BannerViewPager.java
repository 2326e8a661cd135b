// Stand-in for BannerViewPager 3.x: the members this app calls.
package com.zhpan.bannerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.zhpan.bannerview.indicator.DrawableIndicator;

import java.util.List;

/**
 * A ViewPager2 showing the adapter's pages. It loops (when it may and has more than one page),
 * turns the page every INTERVAL ms while auto play is on, attached and not dragged, and hands page
 * changes with positions in the data list to its callback (one: registering another replaces it,
 * as in the library) and indicator.
 */
public class BannerViewPager<T> extends FrameLayout {
    private static final int INTERVAL = 3000;
    private final ViewPager2 mViewPager;
    private ViewPager2.OnPageChangeCallback mCallback;
    private final Runnable mLoopRunnable = this::nextPage;
    private BaseBannerAdapter<T> mAdapter;
    private DrawableIndicator mIndicator;
    private boolean isAutoPlay = true, isCanLoop = true;
    private int mStartItem;

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager2(context);
        addView(mViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                int real = realPosition(position);
                if (mCallback != null) mCallback.onPageScrolled(real, positionOffset, positionOffsetPixels);
                if (mIndicator != null) mIndicator.onPageScrolled(real, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                int real = realPosition(position);
                if (mCallback != null) mCallback.onPageSelected(real);
                if (mIndicator != null) mIndicator.onPageSelected(real);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mCallback != null) mCallback.onPageScrollStateChanged(state);
                if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                    stopLoop();
                } else if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    startLoop();
                }
            }
        });
    }

    private int realPosition(int position) {
        return mAdapter == null ? position : mAdapter.getRealPosition(position);
    }

    public BannerViewPager<T> setAdapter(BaseBannerAdapter<T> adapter) {
        mAdapter = adapter;
        return this;
    }

    public BannerViewPager<T> registerOnPageChangeCallback(ViewPager2.OnPageChangeCallback callback) {
        mCallback = callback;
        return this;
    }

    public BannerViewPager<T> setIndicatorView(DrawableIndicator indicator) {
        mIndicator = indicator;
        indicator.setVisibility(VISIBLE);
        return this;
    }

    public BannerViewPager<T> setIndicatorVisibility(int visibility) {
        if (mIndicator != null) mIndicator.setVisibility(visibility);
        return this;
    }

    public BannerViewPager<T> setAutoPlay(boolean autoPlay) {
        isAutoPlay = autoPlay;
        if (autoPlay) startLoop(); else stopLoop();
        return this;
    }

    public BannerViewPager<T> setCanLoop(boolean canLoop) {
        isCanLoop = canLoop;
        return this;
    }

    /** item is a position in the data list. */
    public void setCurrentItem(int item) {
        if (mAdapter == null || mAdapter.mList.isEmpty()) {
            mStartItem = item;
            return;
        }
        int current = mViewPager.getCurrentItem();
        mViewPager.setCurrentItem(current - mAdapter.getRealPosition(current) + item, false);
    }

    /** Shows data as the pages, from the start item; with no adapter set there is nothing to show. */
    public void create(List<T> data) {
        if (mAdapter == null) return;
        stopLoop();
        mAdapter.isCanLoop = isCanLoop;
        mAdapter.setData(data);
        if (mViewPager.getAdapter() != mAdapter) mViewPager.setAdapter(mAdapter);
        int size = mAdapter.mList.size();
        int start = size == 0 ? 0 : mStartItem % size;
        if (mIndicator != null) mIndicator.setPageSize(size);
        mViewPager.setCurrentItem(mAdapter.loops() ? size * (BaseBannerAdapter.LOOP_TIMES / 2) + start : start, false);
        if (mIndicator != null) mIndicator.onPageSelected(start);
        startLoop();
    }

    private void nextPage() {
        if (mAdapter == null || mAdapter.mList.size() < 2) return;
        int size = mAdapter.mList.size(), next = mViewPager.getCurrentItem() + 1;
        if (!mAdapter.loops()) {
            next %= size;
        } else if (next >= mAdapter.getItemCount()) {
            mViewPager.setCurrentItem(size * (BaseBannerAdapter.LOOP_TIMES / 2) + mAdapter.getRealPosition(next - 1), false);
            next = mViewPager.getCurrentItem() + 1;
        }
        mViewPager.setCurrentItem(next, true);
        startLoop();
    }

    private void startLoop() {
        removeCallbacks(mLoopRunnable);
        if (isAutoPlay && isAttachedToWindow() && mAdapter != null && mAdapter.mList.size() > 1) {
            postDelayed(mLoopRunnable, INTERVAL);
        }
    }

    private void stopLoop() {
        removeCallbacks(mLoopRunnable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startLoop();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopLoop();
        super.onDetachedFromWindow();
    }
}
