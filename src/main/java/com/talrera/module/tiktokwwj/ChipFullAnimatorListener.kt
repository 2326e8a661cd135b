/*
 * When the full-chip animation ends, this starts the star animation if it is idle. Two seconds
 * later it posts 1052 to the fragment's handler, which calls doChipFullAnimation again.
 */
package com.talrera.module.tiktokwwj

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.talrera.voicebroadcast.databinding.FrWawaNewRoomBinding

/**
 * 满筹码动画结束监听
 */
internal class ChipFullAnimatorListener(
    private val binding: FrWawaNewRoomBinding,
    private val fragment: WaWaTikTokFragment
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        if (!binding.lottieChipStar.isAnimating) {
            binding.lottieChipStar.playAnimation()
        }
        // 两秒后发送 1052
        fragment.handler.sendEmptyMessageDelayed(1052, 2000)
    }
}
