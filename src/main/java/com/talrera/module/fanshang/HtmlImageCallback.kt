package com.talrera.module.fanshang

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.talrera.compose.util.UrlDrawable

/** An image of the rules text arrived: it becomes the drawable's level 1, and the text is laid out again. */
class HtmlImageCallback(private val urlDrawable: UrlDrawable, private val explain: FanShangExplain) : CustomTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        val tvExplain = explain.getViewBinding()?.tvExplain ?: return
        urlDrawable.addLevel(1, 1, BitmapDrawable(tvExplain.resources, resource))
        urlDrawable.setBounds(0, 0, resource.width, resource.height)
        urlDrawable.level = 1
        tvExplain.text = tvExplain.text
    }

    override fun onLoadCleared(placeholder: Drawable?) {
    }
}
