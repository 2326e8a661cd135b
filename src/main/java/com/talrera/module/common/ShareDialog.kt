/*
 * Shows a preview of the picture and five target buttons, and each button's place in the list
 * picks the target in share(). The parameters come from the field while the instance built by
 * newInstance is alive, and otherwise from the copy in the arguments. WeChat and moments go
 * through WxShareActivity with scene 0 or 1, QQ and QZone go through the Tencent SDK with the host
 * activity as listener, and the last button opens ShareTipsDialog.
 */
package com.talrera.module.common

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.ExposedDialogFragment
import androidx.fragment.app.FragmentActivity
import com.talrera.compose.bean.ShareParams
import com.talrera.compose.share.WxShareActivity
import com.talrera.compose.util.LUtils
import com.talrera.module.main.ShareTipsDialog
import com.talrera.util.WebShareParam
import com.talrera.util.image.ImageUtil
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.zalnelin.quzhua.R
import java.io.File

/**
 * Shares a picture (the drawn bitmap btp saved at picurl, or the image address img) to WeChat, moments, QQ, QZone or
 * Douyin. It stays open while the share runs; QQ answers the activity (request 10103 / 10104), which toasts the result.
 */
class ShareDialog : ExposedDialogFragment() {
    /**
     * Also saved in the arguments, so a recreated fragment can still read it.
     */
    private var param: WebShareParam? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_share, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val p = param ?: requireArguments().getSerializable("param") as WebShareParam
        val image = view.findViewById<ImageView>(R.id.share_image)
        when {
            // A bitmap is used before a local file, and a local file before a remote address.
            p.btp != null -> image.setImageBitmap(p.btp)
            !p.picurl.isNullOrEmpty() -> image.setImageURI(Uri.fromFile(File(p.picurl)))
            else -> ImageUtil.loadInto(this, p.img, image)
        }
        view.findViewById<TextView>(R.id.share_title).text = p.title ?: "分享给好友"
        // The list order sets the index: 0 WeChat, 1 moments, 2 QQ, 3 QZone, 4 Douyin.
        listOf(R.id.share_wx, R.id.share_moments, R.id.share_qq, R.id.share_qzone, R.id.share_dy).forEachIndexed { to, id ->
            view.findViewById<View>(id).setOnClickListener { share(to, p) }
        }
        view.findViewById<View>(R.id.share_cancel).setOnClickListener { dismissAllowingStateLoss() }
    }

    private fun share(to: Int, p: WebShareParam) {
        val act = requireActivity()
        // A local path is sent before the remote address.
        val picture = if (p.picurl.isNullOrEmpty()) p.img else p.picurl
        when (to) {
            0, 1 -> WxShareActivity.start(act, ShareParams().apply {
                title = p.title
                content = p.content
                imgUrl = picture
                // The scene is the button index itself, 0 or 1.
                scene = to
            })
            2, 3 -> {
                val params = Bundle().apply {
                    putString("title", p.title)
                    putString("summary", p.content)
                    // A local file goes under imageLocalUrl and a remote address under imageUrl.
                    putString(if (p.picurl.isNullOrEmpty()) "imageUrl" else "imageLocalUrl", picture)
                }
                // The host activity must implement IUiListener, or the cast below throws.
                val tencent = Tencent.createInstance(LUtils.getMetaValue(act, "QQ_APP_ID"), act)
                if (to == 2) tencent.shareToQQ(act, params, act as IUiListener) else tencent.shareToQzone(act, params, act as IUiListener)
            }
            else -> ShareTipsDialog.newInstance(0).showAllowingLoss(childFragmentManager, null)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(activity: FragmentActivity, param: WebShareParam) = ShareDialog().apply {
            this.param = param
            arguments = Bundle().apply { putSerializable("param", param) }
        }
    }
}
