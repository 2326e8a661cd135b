/*
 * This dialog is built from a FansInfo passed in its arguments. It shows the info's title and QR
 * image, and its join button passes the link to APPUtils.dealUrl and then closes the dialog.
 */
package com.talrera.module.myinfo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.ExposedDialogFragment
import com.talrera.bean.FansInfo
import com.talrera.util.APPUtils
import com.talrera.util.image.ImageUtil
import com.zalnelin.quzhua.R

/** The fans group: its name and QR code; "加入" opens the group's link. */
class FansGroupDialog : ExposedDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_fans_group, container, false)
        // Expects the "info" entry written by newInstance. Without arguments requireArguments
        // throws, and a missing entry fails the cast to FansInfo.
        val info = requireArguments().getSerializable("info") as FansInfo
        view.findViewById<TextView>(R.id.tv_title).text = info.title
        ImageUtil.loadImg(view.findViewById<ImageView>(R.id.iv_image), info.qrCode)
        view.findViewById<View>(R.id.tv_join).setOnClickListener {
            // dealUrl runs before the dismiss, while the fragment still has its context.
            APPUtils.dealUrl(context, info.link)
            dismissAllowingStateLoss()
        }
        return view
    }

    companion object {
        @JvmStatic
        fun newInstance(info: FansInfo) = FansGroupDialog().apply {
            // FansInfo has to be Serializable to be stored in the Bundle this way.
            arguments = Bundle().apply { putSerializable("info", info) }
        }
    }
}
