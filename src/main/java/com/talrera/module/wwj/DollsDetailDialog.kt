/*
 * Shows a dialog with three tabs, switched by a MagicIndicator navigator at the top that is bound
 * to a ViewPager. The dialog must be built through newInstance, because onViewCreated and the page
 * adapter read the lateinit room that only newInstance sets. onViewCreated derives the postage
 * from the room, and the first page receives it. The navigator adapter and MyDetailPagerAdapter
 * both take their counts from the titles array, so the number of tabs always equals the number of
 * pages.
 */
package com.talrera.module.wwj

import android.content.Context
import android.os.Bundle
import android.util.SparseArray
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.zalnelin.quzhua.R
import com.talrera.bean.other.EnterRoomInfo
import com.talrera.module.base.CompatDialogK
import com.talrera.view.KindTitleView
import com.talrera.voicebroadcast.databinding.DialogDollsDetailFullBinding
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

class DollsDetailDialog : CompatDialogK<DialogDollsDetailFullBinding>() {

    companion object {
        @JvmStatic
        fun newInstance(room: EnterRoomInfo.RoomInfo): DollsDetailDialog {
            val args = Bundle()
            val fragment = DollsDetailDialog()
            fragment.arguments = args
            // The room is kept in a field, not in args, and it must be set before the view is
            // created because onViewCreated reads it right away.
            fragment.room = room
            return fragment
        }
    }

    /**
     * The array order matches the page positions in getItem (0, 1 and 2). Because both adapters
     * return its size, adding a title also adds a page, and that page falls into the else branch.
     */
    private val titles = arrayOf("娃娃详情", "抓中记录", "用户须知")

    private lateinit var room: EnterRoomInfo.RoomInfo

    /**
     * 邮费
     */
    private var postage: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run here, before the dialog is built, so that the style and the no-title
        // flag take effect.
        setStyle(STYLE_NO_TITLE, R.style.ip)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding: DialogDollsDetailFullBinding? = viewBinding
        // Without a binding nothing is wired up, so the dialog opens with no navigator, no pages
        // and no close handler.
        if (binding == null) {
            return
        }

        // 初始化邮费
        postage = if (room.dollType == 2) 0 else room.postageNum
        // 顶部指示器
        val commonNavigator = CommonNavigator(getContext())
        // Title views are created per index on demand, so titles[index] is always within bounds
        // for indexes below getCount.
        commonNavigator.adapter = object : CommonNavigatorAdapter() {

            override fun getCount(): Int {
                return titles.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val navigationView = KindTitleView(context, R.layout.f5, index)
                navigationView.textView.text = titles[index]
                navigationView.setUseImg(true)
                navigationView.setSelectedColor(0xff161723.toInt())
                navigationView.setNormalColor(0xffAFB0B4.toInt())
                // A tap moves the pager to the tab with the same index. ViewPagerHelper then
                // reports the change back to the navigator so it can update the selected title.
                navigationView.setOnClickListener { view -> selectPage(binding, index, view) }
                return navigationView
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                // No indicator is drawn under the titles, so the selected state shows only through
                // the title views' selected and normal colours.
                return null
            }
        }
        // Adjust mode makes the titles share the navigator's width instead of scrolling.
        commonNavigator.isAdjustMode = true
        binding.indicatorBottom.navigator = commonNavigator

        // 绑定ViewPager和MagicIndicator
        binding.vpDolls.offscreenPageLimit = 2
        // Using the child fragment manager ties the pages to this dialog's lifecycle. With the
        // offscreen limit of 2 set above, all three pages stay alive once they are created.
        val myDetailPagerAdapter = MyDetailPagerAdapter(getChildFragmentManager())
        binding.vpDolls.adapter = myDetailPagerAdapter

        // This is bound after both the navigator and the adapter are attached, so swipes on the
        // pager move the navigator's selection.
        ViewPagerHelper.bind(binding.indicatorBottom, binding.vpDolls)

        binding.vClose.setOnClickListener { v -> onCloseClick(v) }
    }

    private fun onCloseClick(view: View) {
        // Allowing state loss lets the close button work even after the host has saved its state.
        dismissAllowingStateLoss()
    }

    private fun selectPage(binding: DialogDollsDetailFullBinding,
                           currentIndex: Int,
                           view: View) {
        binding.vpDolls.currentItem = currentIndex
    }

    private inner class MyDetailPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        /**
         * Each created page is cached by position, so a repeat getItem call for the same position
         * returns the same instance instead of building a new one.
         */
        private val fragments = SparseArray<Fragment>()
        override fun getItem(position: Int): Fragment {
            var fragment: Fragment? = fragments.get(position)
            if (fragment == null) {
                when (position) {
                    0 -> {
                        // Postage was set in onViewCreated before this adapter existed. It is 0
                        // when dollType is 2 and room.postageNum otherwise, so dollType 1 with
                        // postageNum 8 passes 8.
                        fragment = NewDollsDetailFragment.newInstance(room, postage)
                    }
                    1 -> {
                        fragment = NewDollsCatchFragment.newInstance()
                    }
                    else -> {
                        // Any position other than 0 or 1 gets this page, which with three titles
                        // means only position 2.
                        fragment = UserKnowFragment.newInstance()
                    }
                }
                fragments.put(position, fragment)
            }
            return fragment
        }

        override fun getCount(): Int {
            return titles.size
        }
    }
}
