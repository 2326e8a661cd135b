/*
 * Shows reward entries full screen in a swipeable pager, opening at a chosen index, with a counter
 * of the form "current/total". start packs the index and the list, as a Serializable, into the
 * intent. initData reads both back, attaches MyImageAdapter, jumps to the index and keeps the
 * counter in step with page changes. The adapter builds one LargePicInnerFragment per entry and
 * caches it by position.
 */
package com.talrera.module.fanshang

import android.content.Context
import android.content.Intent
import android.util.SparseArray
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.talrera.bean.other.ShangChiBean
import com.talrera.module.base.BaseKotlinActivity
import com.talrera.voicebroadcast.databinding.AcLargePicBinding
import java.io.Serializable

class LargePicActivity : BaseKotlinActivity<AcLargePicBinding>() {

    var position = 0

    /**
     * Assigned in initData before the adapter is created, because getCount and getItem read it.
     */
    lateinit var lotteryPoolVos: List<ShangChiBean.LotteryVos>

    override fun initData() {
        super.initData()
        getViewBinding()?.apply {
            position = intent.getIntExtra("position", 0)
            lotteryPoolVos = intent.getSerializableExtra("lotteryPoolVos") as ArrayList<ShangChiBean.LotteryVos>
            viewpager.adapter = MyImageAdapter(supportFragmentManager)
            // Set after the adapter is attached, since the pager has no pages to select before
            // that.
            viewpager.currentItem = position
            viewpager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    // The counter is 1-based, so page index 2 of 5 entries shows "3/5".
                    tvCount.text = "${position + 1}/${lotteryPoolVos.size}"
                }
            })
            // The listener is registered after currentItem is set, so it misses the initial page
            // and the counter is filled in here once.
            tvCount.text = "${position + 1}/${lotteryPoolVos.size}"
        }


    }

    companion object {

        @JvmStatic
        fun start(context: Context, position: Int, lotteryPoolVos: List<ShangChiBean.LotteryVos>) {
            val starter = Intent(context, LargePicActivity::class.java)
            starter.putExtra("position", position)
            // Intent has no putExtra for List, so the cast picks the Serializable overload; the
            // runtime list must really be Serializable or the cast throws.
            starter.putExtra("lotteryPoolVos", lotteryPoolVos as Serializable)
            context.startActivity(starter)
        }
    }

    inner class MyImageAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        private val fragments = SparseArray<Fragment>()

        override fun getItem(position: Int): Fragment {
            // Reuses a cached page for this position if there is one, otherwise builds it from the
            // entry at that index.
            val fragment = fragments[position] ?: LargePicInnerFragment.newInstance(lotteryPoolVos[position])
            fragments.put(position, fragment)
            return fragment
        }

        override fun getCount(): Int = lotteryPoolVos.size
    }
}
