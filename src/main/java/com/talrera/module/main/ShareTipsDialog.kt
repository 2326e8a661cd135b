/*
 * This share hint dialog has one button. If the app with package DOUYIN is installed, the button
 * launches it; otherwise it posts a ShareRespond on the default EventBus, so subscribers learn the
 * share ended without that app. Either way the dialog then closes.
 */
package com.talrera.module.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.ExposedDialogFragment
import com.talrera.compose.bean.ShareRespond
import com.zalnelin.quzhua.R
import de.greenrobot.event.EventBus

/** How to finish a share in Douyin (type 0): the picture is in the album; the button opens Douyin, or tells that it is missing. */
class ShareTipsDialog : ExposedDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_share_tips, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.share_open).setOnClickListener {
            // getLaunchIntentForPackage returns null when the package is not installed or has no
            // launcher entry.
            val douyin = requireContext().packageManager.getLaunchIntentForPackage(DOUYIN)
            if (douyin != null) {
                startActivity(douyin)
            } else {
                EventBus.getDefault().post(ShareRespond().apply {
                    sharePlatform = "dy"
                    // Subscribers receive code 3 with platform "dy" for this case.
                    code = 3
                    msg = "未安装抖音"
                })
            }
            // Allowing state loss lets the dismiss go through even after the host has saved its
            // state.
            dismissAllowingStateLoss()
        }
    }

    companion object {
        private const val DOUYIN = "com.ss.android.ugc.aweme"

        @JvmStatic
        fun newInstance(type: Int) = ShareTipsDialog().apply { arguments = Bundle().apply { putInt("type", type) } }
    }
}
