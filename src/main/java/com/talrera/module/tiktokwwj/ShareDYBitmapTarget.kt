/*
 * Glide delivers the decoded share image here. It is packed with the file's path into a
 * WebShareParam, and a share dialog opens on the fragment's child fragment manager.
 */
package com.talrera.module.tiktokwwj

import android.graphics.Bitmap
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.talrera.module.common.ShareDialog
import com.talrera.util.WebShareParam
import java.io.File

/**
 * 处理分享图片url转bitmap后的回调
 */
class ShareDYBitmapTarget(
    private val file: File,
    private val fragment: WaWaTikTokFragment
) : SimpleTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        val webShareParam = WebShareParam()
        webShareParam.picurl = file.absolutePath
        webShareParam.btp = resource

        // Only catchType 6 gets this title and text; other types leave them unset.
        if (fragment.infos.roomInfo.catchType == 6) {
            webShareParam.title = "娃娃机新玩法"
            webShareParam.content = "入魂一番赏，幸运开大奖！"
        }
        val dialog = ShareDialog.newInstance(fragment.fragmentActivity, webShareParam)
        dialog.showAllowingLoss(fragment.childFragmentManager, null)
    }
}
