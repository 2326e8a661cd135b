/*
 * Builds pager pages from a list with fillData and inflates one layout per page, letting the
 * subclass fill it by pager position. Live views are kept by pager position, and each data change
 * rebuilds all pages.
 */
package com.talrera.view.weiget;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.talrera.view.LoopViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of one layout for a LoopViewPager. A real position (realPos) is a pager position, which
 * counts the copy at each end; a showing position is the index of the data item it shows.
 */
public abstract class LoopAdapter<T> extends PagerAdapter implements LoopViewPager.LoopAdapter<T> {
    protected final Context mContext;
    private final int layoutId;
    private final List<T> data = new ArrayList<>();
    /**
     * For data a, b, c this holds c, a, b, c, a; one item or none are held as they are.
     */
    private final List<T> pages = new ArrayList<>();
    private final SparseArray<View> views = new SparseArray<>();
    private ViewPager viewPager;

    public LoopAdapter(Context context, int layoutId) {
        mContext = context;
        this.layoutId = layoutId;
    }

    protected abstract void bindView(View v, int realPos);

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public void setDataAndNotify(List<T> list) {
        data.clear();
        if (list != null) data.addAll(list);
        fillData(pages, data);
        notifyDataSetChanged();
        if (viewPager != null) {
            int current = viewPager.getCurrentItem();
            // With one page or none there are no copies, so position 0; otherwise a pager left on
            // a copy or past the new end goes to 1, the first real item.
            if (pages.size() <= 1) viewPager.setCurrentItem(0, false);
            else if (current == 0 || current >= pages.size() - 1) viewPager.setCurrentItem(1, false);
        }
    }

    public T getItem(int realPos) {
        return realPos >= 0 && realPos < pages.size() ? pages.get(realPos) : null;
    }

    public int getShowingPos(int realPos) {
        int n = data.size();
        // Example with three items: pager position 0, the copy of c, gives (0 - 1 + 3) % 3 = 2,
        // and position 4, the copy of a, gives 0.
        return n > 1 ? (realPos - 1 + n) % n : realPos;
    }

    /** The page view of a showing position, while the pager holds it. */
    public View getItemView(int showingPos) {
        // Looks up the real page, never an end copy; null when that page is not currently
        // instantiated.
        return views.get(data.size() > 1 ? showingPos + 1 : showingPos);
    }

    public List<View> getViews() {
        List<View> list = new ArrayList<>();
        for (int i = 0; i < views.size(); i++) list.add(views.valueAt(i));
        return list;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(mContext).inflate(layoutId, container, false);
        views.put(position, view);
        bindView(view, position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        // Only drops the entry if it still holds this view, so a newer view put at the same
        // position is kept.
        if (views.get(position) == object) views.remove(position);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager destroy and recreate every page on notifyDataSetChanged,
        // so new data is always rebound.
        return POSITION_NONE;
    }
}
