/*
 * Uses the image view of the shared room dialog layout as a two-step guide. The view's tag holds
 * the current step, so no extra field is needed.
 */
package com.talrera.module.wwj

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.talrera.bean.other.PlayTypeEntity
import com.talrera.util.image.ImageUtil
import com.zalnelin.quzhua.R

/** The first-visit guide of a play type: its big guide image, then its small one; a tap moves on. */
class PlayRoomGuideDialog : RoomDialog() {
    /**
     * Set only through newInstance and kept in a field, not in the arguments Bundle.
     */
    private var playType: PlayTypeEntity? = null

    companion object {
        @JvmStatic
        fun newInstance(playType: PlayTypeEntity?): PlayRoomGuideDialog {
            val fragment = PlayRoomGuideDialog()
            fragment.arguments = Bundle()
            fragment.playType = playType
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val image = view.findViewById<ImageView>(R.id.image)
        image.visibility = View.VISIBLE
        ImageUtil.loadInto(this, playType?.bigGuideImg, image)
        image.setOnClickListener {
            // A null tag means the big image is showing. Setting the tag marks the second step, so
            // the next tap dismisses instead of loading again.
            if (image.tag == null) {
                image.tag = true
                ImageUtil.loadInto(this, playType?.smallGuideImg, image)
            } else {
                dismissAllowingStateLoss()
            }
        }
    }
}
