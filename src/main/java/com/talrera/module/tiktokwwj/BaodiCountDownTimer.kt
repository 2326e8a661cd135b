/*
 * Shows a ticking H:MM:SS countdown in the binding's label and, when it reaches zero, asks the
 * fragment to hide the frame.
 */
package com.talrera.module.tiktokwwj

import android.os.CountDownTimer
import com.talrera.voicebroadcast.databinding.FrWawaNewRoomBinding

/**
 * 保底时间倒计时
 */
internal class BaodiCountDownTimer(
    private val binding: FrWawaNewRoomBinding,
    private val fragment: WaWaTikTokFragment,
    millisInFuture: Long
) : CountDownTimer(millisInFuture, 1000) {
    override fun onTick(ts: Long) {
        // For example, ts = 3,725,000 gives ss = 3725, hh = 1, mm = 2 and seconds = 5, which is
        // shown as 1:02:05.
        val ss = (ts / 1000)
        val hh = (ss / 3600)
        val mm = (ss % 3600 / 60)
        val seconds = (ss % 60)
        binding.tvBaodiTime.text = String.format("%d:%02d:%02d结束", hh, mm, seconds)
    }

    override fun onFinish() {
        fragment.hide(binding.baodiFrame)
    }
}
