/*
 * The view is one ImageView built in code showing dollCover, or the room icon when the cover is
 * null or empty. A tap runs close at once, and the same runnable is also posted for 3000 ms.
 * onDestroyView removes that pending post.
 */
package com.talrera.module.wwj

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.talrera.bean.other.EnterRoomInfo
import com.talrera.util.image.ImageUtil

/**
 * The doll's cover over the whole room on entry, until a tap or three seconds have passed; it
 * then removes itself.
 */
class DollPreview : Fragment() {
    private var room: EnterRoomInfo.RoomInfo? = null
    /**
     * Removes this fragment from its parent manager only while it is still added.
     * commitAllowingStateLoss lets the removal go through even after the host has saved its state.
     */
    private val close = Runnable { if (isAdded) parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss() }

    companion object {
        @JvmStatic
        fun newInstance(room: EnterRoomInfo.RoomInfo): DollPreview {
            val fragment = DollPreview()
            fragment.arguments = Bundle()
            fragment.room = room
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val image = ImageView(inflater.context)
        image.setBackgroundColor(Color.BLACK)
        image.scaleType = ImageView.ScaleType.FIT_CENTER
        val cover = room?.dollCover
        ImageUtil.loadInto(this, if (cover.isNullOrEmpty()) room?.icon else cover, image)
        image.setOnClickListener { close.run() }
        image.postDelayed(close, 3000)
        return image
    }

    override fun onDestroyView() {
        view?.removeCallbacks(close)
        super.onDestroyView()
    }
}
