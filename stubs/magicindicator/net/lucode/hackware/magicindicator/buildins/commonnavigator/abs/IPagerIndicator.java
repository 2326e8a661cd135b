// Stand-in for MagicIndicator: the members this app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/** A mark drawn over the titles that follows the pager. */
public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
