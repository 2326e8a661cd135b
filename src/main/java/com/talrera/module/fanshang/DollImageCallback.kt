package com.talrera.module.fanshang

import android.graphics.Bitmap
import com.talrera.util.image.ImageUtil
import com.talrera.voicebroadcast.databinding.FrFanshangAnimationBinding

/**
 * Puts the drawn prize's picture on the scratch card (ivImg), then tells onLoadReady whether the
 * picture came (resourceReady) or the card keeps its empty image (needReset).
 */
abstract class DollImageCallback(private val binding: FrFanshangAnimationBinding) : ImageUtil.DownOnlyListener {

    abstract fun onLoadReady(needReset: Boolean, resourceReady: Boolean)

    override fun success(resource: Bitmap) {
        binding.ivImg.setImageBitmap(resource)
        onLoadReady(false, true)
    }

    override fun failed() {
        onLoadReady(true, false)
    }
}
