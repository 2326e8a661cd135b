// Stand-in for MagicIndicator: the members this app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of the adapter's title views (spread evenly in adjust mode, else in a horizontal scroll
 * that keeps the selected title in the middle) with the adapter's indicator over them.
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    private static final int MATCH = ViewGroup.LayoutParams.MATCH_PARENT, WRAP = ViewGroup.LayoutParams.WRAP_CONTENT;
    private final List<IPagerTitleView> mTitles = new ArrayList<>();
    private CommonNavigatorAdapter mAdapter;
    private IPagerIndicator mIndicator;
    private HorizontalScrollView mScrollView;
    private boolean mAttached, mAdjustMode, mReselectWhenLayout = true;
    private int mCurrentIndex;

    public CommonNavigator(Context context) {
        super(context);
    }

    public CommonNavigatorAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        mAdapter = adapter;
        if (mAttached) init();
    }

    public boolean isAdjustMode() {
        return mAdjustMode;
    }

    public void setAdjustMode(boolean adjustMode) {
        mAdjustMode = adjustMode;
    }

    /** Whether each layout pass scrolls the selected title back into the middle. */
    public void setReselectWhenLayout(boolean reselectWhenLayout) {
        mReselectWhenLayout = reselectWhenLayout;
    }

    private void init() {
        removeAllViews();
        mTitles.clear();
        Context context = getContext();
        FrameLayout content = new FrameLayout(context);
        LinearLayout titles = new LinearLayout(context);
        content.addView(titles, new LayoutParams(mAdjustMode ? MATCH : WRAP, MATCH));
        if (mAdjustMode) {
            mScrollView = null;
            addView(content, new LayoutParams(MATCH, MATCH));
        } else {
            mScrollView = new HorizontalScrollView(context);
            mScrollView.setHorizontalScrollBarEnabled(false);
            mScrollView.addView(content, new LayoutParams(WRAP, MATCH));
            addView(mScrollView, new LayoutParams(MATCH, MATCH));
        }
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = mAdapter.getTitleView(context, i);
            mTitles.add(title);
            if (title instanceof View) {
                titles.addView((View) title, mAdjustMode ? new LinearLayout.LayoutParams(0, MATCH, 1f) : new LinearLayout.LayoutParams(WRAP, MATCH));
            }
        }
        mIndicator = mAdapter == null ? null : mAdapter.getIndicator(context);
        // The indicator gets only the pager's moves. Unlike MagicIndicator, it is never given the
        // title positions, so it cannot place itself over a title.
        if (mIndicator instanceof View) content.addView((View) mIndicator, new LayoutParams(MATCH, MATCH));
        mCurrentIndex = Math.max(0, Math.min(mCurrentIndex, count - 1));
        select(mCurrentIndex);
    }

    private void select(int index) {
        for (int i = 0; i < mTitles.size(); i++) {
            IPagerTitleView title = mTitles.get(i);
            if (title == null) continue;
            if (i == index) title.onSelected(i, mTitles.size()); else title.onDeselected(i, mTitles.size());
        }
    }

    private View titleAt(int index) {
        return index >= 0 && index < mTitles.size() && mTitles.get(index) instanceof View ? (View) mTitles.get(index) : null;
    }

    private void scrollToTitle(int position, float offset) {
        View current = titleAt(position);
        if (mScrollView == null || current == null || current.getWidth() == 0) return;
        float center = current.getLeft() + current.getWidth() / 2f;
        View next = titleAt(position + 1);
        if (next != null && offset > 0) center += (next.getLeft() + next.getWidth() / 2f - center) * offset;
        mScrollView.scrollTo((int) (center - getWidth() / 2f), 0);
    }

    /**
     * Unlike MagicIndicator, a layout pass does not select the current page again for the titles
     * and the indicator. It only scrolls to that title, and only when the mode uses a scroll view.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mReselectWhenLayout) scrollToTitle(mCurrentIndex, 0);
    }

    @Override
    public void onAttachToMagicIndicator() {
        mAttached = true;
        init();
    }

    @Override
    public void notifyDataSetChanged() {
        init();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int count = mTitles.size();
        if (positionOffset > 0 && position + 1 < count) {
            IPagerTitleView left = mTitles.get(position), right = mTitles.get(position + 1);
            if (position == mCurrentIndex) {
                if (left != null) left.onLeave(position, count, positionOffset, true);
                if (right != null) right.onEnter(position + 1, count, positionOffset, true);
            } else if (position + 1 == mCurrentIndex) {
                if (right != null) right.onLeave(position + 1, count, 1 - positionOffset, false);
                if (left != null) left.onEnter(position, count, 1 - positionOffset, false);
            }
        }
        scrollToTitle(position, positionOffset);
        if (mIndicator != null) mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentIndex = position;
        select(position);
        scrollToTitle(position, 0);
        if (mIndicator != null) mIndicator.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mIndicator != null) mIndicator.onPageScrollStateChanged(state);
    }
}
