/*
 * Builds its content by inflating one row per list item into the LinearLayout root, in list order,
 * so the list's order decides where the note row and the close button sit. Both inputs come from
 * the arguments written by newInstance. Without arguments requireArguments throws, and a missing
 * list fails the cast.
 */
package com.talrera.module.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.ExposedDialogFragment
import com.talrera.bean.other.TomorrowWelfareInfo
import com.talrera.util.image.ImageUtil
import com.zalnelin.quzhua.R
import java.io.Serializable

/**
 * Tomorrow's welfare: one row per reward (icon, title and amount); the row of type -2 says when
 * the rewards come (or that they are received), the row of type -1 is the button that closes it.
 */
class TomorrowWelfareDialog : ExposedDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The root has to be a LinearLayout so addView can stack the rows; any other root fails
        // this cast.
        val view = inflater.inflate(R.layout.dialog_tomorrow_welfare, container, false) as LinearLayout
        val received = requireArguments().getBoolean("received")
        @Suppress("UNCHECKED_CAST")
        val list = requireArguments().getSerializable("list") as List<TomorrowWelfareInfo.TWelfareInnerInfo>
        for (item in list) {
            // With attachToRoot false the row takes the root's layout params, and it is added
            // below with addView.
            val row = inflater.inflate(R.layout.item_tomorrow_welfare, view, false)
            val icon = row.findViewById<ImageView>(R.id.p4)
            val text = row.findViewById<TextView>(R.id.abl)
            // Rows of type -2 or -1 hide the icon and show fixed text. Any other type is a reward:
            // a title "Coins" with num 50 reads "Coins x50".
            when (item.type) {
                -2 -> {
                    icon.visibility = View.GONE
                    text.text = if (received) "今日奖励已领取" else "明日登录即可领取"
                }
                -1 -> {
                    icon.visibility = View.GONE
                    text.text = "知道了"
                    // Only the -1 row closes the dialog when tapped.
                    row.setOnClickListener { dismissAllowingStateLoss() }
                }
                else -> {
                    ImageUtil.loadImg(icon, item.icon)
                    text.text = "${item.title} x${item.num}"
                }
            }
            view.addView(row)
        }
        return view
    }

    companion object {
        /** received: the rewards are already taken today. */
        @JvmStatic
        fun newInstance(list: List<TomorrowWelfareInfo.TWelfareInnerInfo>, received: Boolean) = TomorrowWelfareDialog().apply {
            arguments = Bundle().apply {
                // The list is copied into an ArrayList so the Bundle can hold it as Serializable
                // whatever List type the caller passes. Writing the arguments out also needs each
                // item to be Serializable.
                putSerializable("list", ArrayList(list) as Serializable)
                putBoolean("received", received)
            }
        }
    }
}
