/*
 * Extension helpers that work on any receiver, which they ignore: they post game-log and message
 * events on the default EventBus, pass URLs to APPUtils.dealUrl, and toggle a View's visibility.
 */
package com.talrera.module.kt

import android.content.Context
import android.view.View

import com.talrera.bean.EventTypes
import com.talrera.compose.bean.MsgEvent
import com.talrera.util.APPUtils

import de.greenrobot.event.EventBus

fun <T> T.sendGameLog(logType: Int) = EventBus.getDefault().post(EventTypes.SendGameLog().apply {
    this.logType = logType
})

fun <T> T.jumpUrl(context: Context?, url: String?) {
    APPUtils.dealUrl(context, url)
}

fun <T> T.obtainMsg(what: Int) {
    EventBus.getDefault().post(MsgEvent.obtain(what))
}

fun <T> T.obtainMsgAny(what: Int, obj: Any) {
    EventBus.getDefault().post(MsgEvent.obtain(what, obj))
}


/**
 * A false value gives GONE, which frees the view's layout space; visibilityShow below uses
 * INVISIBLE, which keeps it.
 */
fun View.visibility(show: Boolean) {
    visibility = if (show) View.VISIBLE else View.GONE
}

fun View.visibilityShow(show: Boolean) {
    visibility = if (show) View.VISIBLE else View.INVISIBLE
}
