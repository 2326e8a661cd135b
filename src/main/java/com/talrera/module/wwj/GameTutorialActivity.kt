/*
 * start passes the video url as the "url" extra. onCreate builds a black frame in code holding a
 * centred VideoView and a close text, then plays the url. Either a tap on the close text or the
 * end of the video finishes the activity.
 */
package com.talrera.module.wwj

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity

/** 游戏教程: plays the room's tutorial video; "关闭" or the end of the video closes it. */
class GameTutorialActivity : AppCompatActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context?, url: String) {
            // A null context starts nothing.
            context?.startActivity(Intent(context, GameTutorialActivity::class.java).putExtra("url", url))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = FrameLayout(this)
        root.setBackgroundColor(Color.BLACK)
        val video = VideoView(this)
        // The video fills the width, keeps its own height and sits centred on black.
        root.addView(video, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        val close = TextView(this)
        close.text = "关闭"
        close.setTextColor(Color.WHITE)
        close.setPadding(40, 40, 40, 40)
        close.setOnClickListener { finish() }
        // Gravity.END places the close text in the top end corner, and being added after the video
        // it is drawn above it.
        root.addView(close, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END))
        setContentView(root)
        video.setOnCompletionListener { finish() }
        video.setVideoURI(Uri.parse(intent.getStringExtra("url")))
        video.start()
    }
}
