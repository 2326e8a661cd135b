/*
 * Presents a dialog with three tabbed pages for one doll and order, built from a view pager and a
 * tab strip that are kept in step. newInstance stores the ids and type in the arguments, and the
 * read-only properties read them back on each access, so pages created later get the same values.
 * onViewCreated installs the pager adapter first and then builds the tab strip, which reads the
 * pager from the view binding. The tab count and the page count both come from tabTitles, so they
 * always match.
 */
package com.talrera.module.fanshang

import android.content.Context
import android.os.Bundle
import android.util.SparseArray
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.zalnelin.quzhua.R
import com.talrera.module.base.CompatDialogK
import com.talrera.util.APPUtils
import com.talrera.view.KindTitleView
import com.talrera.voicebroadcast.databinding.DialogFanshangBinding
import kotlin.jvm.JvmStatic
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

/**
 * The ids and type are kept in the arguments Bundle, so a recreated dialog has them too.
 */
class FanShangDialog : CompatDialogK<DialogFanshangBinding>() {

    companion object {
        @JvmStatic
        fun newInstance(dollId: String, orderId: String, type: Int): FanShangDialog {
            val args = Bundle()
            val fragment = FanShangDialog()
            args.putString("dollId", dollId)
            args.putString("orderId", orderId)
            args.putInt("originalType", type)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Each entry is one tab and one page: indexes 0, 1 and 2 here match positions 0, 1 and 2 in
     * MyAdapter.getItem.
     */
    private val tabTitles = listOf("一番赏奖池", "抽赏记录", "抽赏说明")

    val dollId: String
        get() = requireArguments().getString("dollId", "")
    val orderId: String
        get() = requireArguments().getString("orderId", "")

    var lotteryNum: Int = 0

    /**
     * Read again from the arguments on each access; Bundle.getInt gives 0 when the key is absent.
     */
    val originalType: Int
        get() = requireArguments().getInt("originalType")

    private fun initIndicator() {
        val commonNavigator = CommonNavigator(activity)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {

            override fun getCount(): Int {
                return tabTitles.size
            }

            // Normal and selected text sizes are set to the same dimension, so a selected tab
            // differs from the others by color, not by text size.
            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val kindTitleView = KindTitleView(activity, R.layout.fb, index)
                kindTitleView.textView.text = tabTitles[index]
                kindTitleView.setUseBold(true)
                kindTitleView.useImg = true
                val padding = APPUtils.getWidth(context, 4.4f)
                kindTitleView.lLayout.setPadding(padding, 0, padding, 0)
                kindTitleView.normalSize = context.resources.getDimension(R.dimen.r7)
                kindTitleView.selectedSize = context.resources.getDimension(R.dimen.r7)
                kindTitleView.selectedColor = ContextCompat.getColor(context, R.color.b3)
                kindTitleView.setNormalColor(ContextCompat.getColor(context, R.color.dz))
                // Tapping a tab moves the pager, and ViewPagerHelper.bind below carries pager
                // swipes back to the tab strip, so the two stay in sync both ways.
                kindTitleView.setOnClickListener { viewBinding?.viewpager?.currentItem = index }
                return kindTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                // No indicator is drawn under the tabs, so the selected tab shows only through its
                // own title view.
                return null
            }
        }

        viewBinding?.indicator?.navigator = commonNavigator
        ViewPagerHelper.bind(viewBinding?.indicator, viewBinding?.viewpager)
        // With three pages, a limit of 2 keeps every page alive next to the current one, so
        // switching tabs does not rebuild the page fragments.
        viewBinding?.viewpager?.offscreenPageLimit = 2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run in onCreate, before the dialog is built, for the title-less style to
        // take effect.
        setStyle(STYLE_NO_TITLE, R.style.ip)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // childFragmentManager makes the page fragments belong to this dialog, so they go away
        // with it.
        val myAdapter = MyAdapter(childFragmentManager)
        viewBinding?.viewpager?.adapter = myAdapter
        initIndicator()
    }

    private inner class MyAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        /**
         * Caches each created page by position, so a repeated getItem call for the same position
         * returns the same instance.
         */
        private val fragments = SparseArray<Fragment>()

        override fun getItem(position: Int): Fragment {
            fragments[position]?.let { return it }
            // Any position outside 0..2 falls back to the same page as position 2, though getCount
            // keeps positions within 0..2.
            val fragment = when (position) {
                0 -> {
                    ShangChiFragment.newInstance(dollId, orderId, originalType)
                }

                1 -> ScRecordFragment.newInstance(dollId)

                2 -> FanShangExplain.newInstance(dollId, orderId)
                else -> FanShangExplain.newInstance(dollId, orderId)

            }

            fragments.put(position, fragment)
            return fragment
        }

        override fun getCount(): Int {
            return tabTitles.size
        }
    }
}
