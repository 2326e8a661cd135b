/*
 * Runs the steps that follow a chip flying in. The flying image is hidden and reset, the listener
 * is told, and the chip box pulses. A one-shot Lottie animation then plays, and after it the
 * "current/total" counter text goes up by one. When the counter reaches the total and the star
 * animation is idle, the fragment starts its full-chip animation. onAnimationStart only makes the
 * image visible, so this one listener covers both ends of the fly animation.
 */
package com.talrera.module.tiktokwwj

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import com.talrera.module.chipCompose.IChipComposeListener
import com.talrera.voicebroadcast.databinding.FrWawaNewRoomBinding

internal class ChipFlyAnimatorListener(
    private val binding: FrWawaNewRoomBinding,
    private val listener: IChipComposeListener?,
    private val fragment: WaWaTikTokFragment
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        binding.chipImg.visibility = View.INVISIBLE
        // 重置状态
        binding.chipImg.scaleX = 1f
        // Scale and alpha go back to 1 so the image looks normal the next time it is shown.
        binding.chipImg.scaleY = 1f
        binding.chipImg.alpha = 1f
        listener?.finished()
        // The pulse goes 1 → 0.8 → 1 on both axes over 160 ms, and the Lottie step waits until it
        // has finished.
        val scaleX = ObjectAnimator.ofFloat(binding.clChip, View.SCALE_X, 1f, 0.8f, 1f)
        val scaleY = ObjectAnimator.ofFloat(binding.clChip, View.SCALE_Y, 1f, 0.8f, 1f)
        val set = AnimatorSet()
        set.playTogether(scaleX, scaleY)
        set.duration = 160
        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                binding.lottieChip.addAnimatorListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        binding.lottieChip.progress = 0f
                        // The listener removes itself because a new one is added after every
                        // pulse. If it stayed, the listeners would pile up and one play would
                        // count several chips.
                        binding.lottieChip.removeAnimatorListener(this)
                        // 筹码数 "当前/总数" 加一
                        val split = binding.tvChipCount.text.toString().split("/")
                        // The text is read as two integers around "/". For example, "4/5" gives
                        // next = 5 and shows "5/5", which reaches the total and triggers the full
                        // animation.
                        val current = split[0].toInt()
                        val total = split[1].toInt()
                        val next = current + 1
                        binding.tvChipCount.text = String.format("%d/%d", next, total)
                        if (next >= total && !binding.lottieChipStar.isAnimating) {
                            fragment.doChipFullAnimation()
                        }
                    }
                })
                binding.lottieChip.playAnimation()
            }
        })
        set.start()
    }

    override fun onAnimationStart(animation: Animator) {
        super.onAnimationStart(animation)
        binding.chipImg.visibility = View.VISIBLE
    }
}
