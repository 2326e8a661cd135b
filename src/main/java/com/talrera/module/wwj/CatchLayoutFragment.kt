/*
 * The view is a single hidden TextView built in code. show fills it from a game result, makes it
 * visible and posts the hide runnable. onDestroyView drops both the runnable and the view
 * reference.
 */
package com.talrera.module.wwj

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.talrera.bean.live.GameResultIq

/** The strip over the room's controls that tells a plain miss for a few seconds. */
class CatchLayoutFragment : Fragment() {
    private var strip: TextView? = null
    private val hide = Runnable { strip?.visibility = View.GONE }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply {
            setTextColor(Color.WHITE)
            setBackgroundColor(0x99000000.toInt())
            gravity = Gravity.CENTER
            visibility = View.GONE
        }.also { strip = it }

    fun show(iq: GameResultIq) {
        // Before the view exists or after it is destroyed, strip is null and the call does
        // nothing.
        val view = strip ?: return
        view.text = "差一点就抓中${iq.hit?.dollname ?: "娃娃"}了，再来一局吧"
        view.visibility = View.VISIBLE
        // Removing the pending hide first makes each new miss restart the three seconds, so an
        // earlier post cannot cut it short.
        view.removeCallbacks(hide)
        view.postDelayed(hide, 3000)
    }

    override fun onDestroyView() {
        strip?.removeCallbacks(hide)
        strip = null
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun newInstance() = CatchLayoutFragment()
    }
}
