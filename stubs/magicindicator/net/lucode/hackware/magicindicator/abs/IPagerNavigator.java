// Stand-in for MagicIndicator: the members this app calls.
package net.lucode.hackware.magicindicator.abs;

/** What a MagicIndicator shows: it is told the pager's moves and rebuilds on notifyDataSetChanged. */
public interface IPagerNavigator {
    void onAttachToMagicIndicator();

    void notifyDataSetChanged();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
