/*
 * Shows a dialog that pages through a list of expiring coupons, with an indicator bar. newInstance
 * stores the list in the arguments. onViewCreated builds MyAdapter from that list, sets it on the
 * pager vp, and wires a CRNavigator into indy, which takes its page count from the adapter. Each
 * page shows the coupon's type name, description and end time, and its button jumps to the coupon
 * page. onPause calls stop on the pager and onResume calls play, which ties both calls to the
 * fragment's lifecycle.
 */
package com.talrera.module.common

import android.content.Context
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import com.zalnelin.quzhua.R
import com.talrera.bean.ExpireCoupon
import com.talrera.module.app.App
import com.talrera.module.base.CompatDialogK
import com.talrera.module.kt.jumpUrl
import com.talrera.view.CRNavigator
import com.talrera.view.LoopViewPager
import com.talrera.voicebroadcast.databinding.DialogCouponNewBinding

import java.text.SimpleDateFormat
import java.util.Date

import kotlin.jvm.JvmStatic

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

class NewCouponDialog : CompatDialogK<DialogCouponNewBinding>() {

    // kept in the arguments, so a recreated dialog has it too
    @Suppress("UNCHECKED_CAST")
    private val list: List<ExpireCoupon>
        get() = requireArguments().getSerializable("list") as List<ExpireCoupon>

    companion object {

        @JvmStatic
        fun newInstance(list: List<ExpireCoupon>): NewCouponDialog {
            val args = Bundle()
            val fragment = NewCouponDialog()
            // Copied into an ArrayList because putSerializable needs a Serializable value and the
            // List type does not promise one; the copy also keeps later changes to the caller's
            // list out of the arguments.
            args.putSerializable("list", ArrayList(list))
            fragment.arguments = args
            return fragment
        }

    }

    override fun onPause() {
        super.onPause()
        // viewBinding may be null here, and the safe call then skips the pager.
        viewBinding?.vp?.stop()
    }

    override fun onResume() {
        super.onResume()
        viewBinding?.vp?.play()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding?.let {
            val adapter = MyAdapter(list)
            it.vp.adapter = adapter

            // Both colors are read through App.mContext rather than through the dialog's own
            // context.
            val navigator: CRNavigator = CRNavigator(context)
            navigator.setColor(App.mContext.resources.getColor(R.color.ih),
                App.mContext.resources.getColor(R.color.gd))

            navigator.adapter = object : CommonNavigatorAdapter() {
                override fun getCount(): Int {
                    // Uses the adapter's showingCount rather than getCount, so the number of
                    // indicator entries follows what LoopAdapter reports.
                    return (it.vp.adapter as MyAdapter).showingCount
                }

                override fun getTitleView(context: Context?, index: Int): IPagerTitleView? {
                    return null
                }

                override fun getIndicator(context: Context?): IPagerIndicator? {
                    return null
                }
            }
            // The navigator is attached to indy before bindIndicator and notifyIndicator, so the
            // indicator is already set up when the pager binds it.
            it.indy.navigator = navigator
            it.vp.bindIndicator(it.indy)
            it.vp.notifyIndicator()
        }
    }

    inner class MyAdapter(data: List<ExpireCoupon>) : PagerAdapter(), LoopViewPager.LoopAdapter<ExpireCoupon> {
        /**
         * Views keyed by position; each position is inflated once and reused later, since
         * destroyItem removes a view from the container but not from this cache.
         */
        private val viewCache = SparseArray<View>()
        private val coupons = mutableListOf<ExpireCoupon>()

        init {
            // coupons starts empty and is filled by fillData from LoopAdapter, so its contents and
            // size are whatever that call puts in.
            fillData(coupons, data)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // The texts and click listener are bound again on every call, whether the view is new
            // or cached.
            var view = viewCache[position]
            val item = coupons[position]
            val ctx = container.context
            if (view == null) {
                view = LayoutInflater.from(ctx).inflate(R.layout.gn, container, false)
                viewCache.put(position, view)
            }
            val title = view.findViewById<TextView>(io.dcloud.base.R.id.tv_name)
            val desc = view.findViewById<TextView>(R.id.a88)
            val label = view.findViewById<TextView>(R.id.abm)
            val btn = view.findViewById<TextView>(R.id.o_)

            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            // end is in seconds, and multiplying by 1000 gives milliseconds; for example, end 3600
            // becomes 3,600,000 ms, which is then formatted in the device's default time zone.
            val date = Date(item.end * 1000L)
            val result = sdf.format(date)

            title.text = item.typeName
            desc.text = item.desc
            label.text = "${result}前有效"
            btn.setOnClickListener { onCouponClick(ctx) }
            // Adding a cached view relies on destroyItem having removed it from the container
            // first.
            container.addView(view)
            return view
        }

        private fun onCouponClick(context: Context) {
            jumpUrl(context, "app://couponPage")
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // instantiateItem returns the page View itself as the key, so comparing the view with
            // the key is the whole test.
            return view == `object`
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            val view = `object` as View
            container.removeView(view)
        }

        override fun getCount(): Int {
            return coupons.size
        }
    }

}
