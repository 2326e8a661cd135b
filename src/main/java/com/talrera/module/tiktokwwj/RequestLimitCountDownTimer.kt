/*
 * Counts down once per second, showing the remaining time as mm:ss and saving whole seconds into
 * the entity. When it finishes, it cancels the fragment's catch timer and hides the limit panel.
 */
package com.talrera.module.tiktokwwj

import android.os.CountDownTimer
import android.view.View
import com.talrera.bean.TimeOutEntity

class RequestLimitCountDownTimer(private val fragment: WaWaTikTokFragment, private val entity: TimeOutEntity, time: Long) : CountDownTimer(time, 1000L) {
    override fun onFinish() {
        fragment.catchCountDownTimer?.cancel()
        fragment.viewBinding?.consLimitBuy?.visibility = View.INVISIBLE
    }

    override fun onTick(milliseconds: Long) {
        // Seconds are truncated, so 125999 ms gives 125 s, which shows as 02:05.
        val sec = milliseconds / 1000
        val minute = sec / 60
        val seconds = sec % 60
        fragment.viewBinding?.tvTimeOut?.text = String.format("%02d:%02d 结束", minute, seconds)
        entity.timeOutSec = sec
    }
}
