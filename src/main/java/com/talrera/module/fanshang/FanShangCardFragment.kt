/*
 * Shows a reward card behind a cover and reveals it in one of two ways: the user taps the button
 * while it still shows the countdown label, or a 10-second TimeCount finishes. onTick rewrites the
 * title and button text each second. playRevealAnimation fades the card in and the decoration out,
 * then fills in the reward text and swaps the button label. The button's label is the state the
 * timer, the animation and the click handler share, because onOkClick branches on it. Closing and
 * back-cancel stay off until the reveal animation ends.
 */
package com.talrera.module.fanshang

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.view.animation.LinearInterpolator
import com.talrera.bean.other.LotteryResultInfo
import com.talrera.bean.other.ShangChiBean
import com.talrera.compose.bean.MsgEvent
import com.talrera.module.base.CompatDialogK
import com.talrera.util.APPUtils
import com.talrera.util.image.ImageUtil
import com.talrera.voicebroadcast.databinding.FrFanshangAnimationBinding
import de.greenrobot.event.EventBus

/**
 * 功能描述:翻赏卡牌
 */
class FanShangCardFragment : CompatDialogK<FrFanshangAnimationBinding>() {
    /**
     * Created in onViewCreated and cancelled either when a reveal starts or in onDestroy.
     */
    private var timer: TimeCount? = null
    // kept in the arguments, so a recreated dialog has it too
    private val lotteryResultInfo: LotteryResultInfo
        get() = requireArguments().getSerializable("lotteryResultInfo") as LotteryResultInfo

    companion object {

        /**
         * Stores the result under the same "lotteryResultInfo" key that the getter reads, so the
         * two keys must stay equal.
         */
        @JvmStatic
        fun newInstance(lotteryResultInfo: LotteryResultInfo): FanShangCardFragment {
            val args = Bundle()
            val fragment = FanShangCardFragment()
            args.putSerializable("lotteryResultInfo", lotteryResultInfo)
            fragment.arguments = args
            return fragment
        }
    }


    override fun onDestroy() {
        // Stops a pending onFinish from revealing on a dialog that is already destroyed.
        timer?.cancel()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getViewBinding()?.run {
            // A null or empty bgImg falls back to a local icon chosen by rewardType, so ivShang is
            // never left without an image.
            if (lotteryResultInfo.bgImg.isNullOrEmpty()) {
                ivShang.setImageResource(ShangChiBean.getTypeIcon(lotteryResultInfo.rewardType))
            } else {
                ImageUtil.loadInto(this@FanShangCardFragment, lotteryResultInfo.bgImg, ivShang)
            }
            // Close button and cancel-on-back stay disabled until onAnimationEnd turns them back
            // on.
            close.isEnabled = false
            isCancelable = false
            close.setOnClickListener { dismissAllowingStateLoss() }
            // 10000 ms in total with a tick each 1000 ms; onFinish then starts the reveal if no
            // tap has started it first.
            timer = TimeCount(10000, 1000)
            timer?.start()
            ImageUtil.loadOnly(this@FanShangCardFragment, lotteryResultInfo.dollImg, object : DollImageCallback(this) {

                override fun onLoadReady(needReset: Boolean, resourceReady: Boolean) {

                }
            })
            tvOk.setOnClickListener {

                onOkClick(this, this@FanShangCardFragment, it)
            }
        }
    }

    private fun onOkClick(
        fBinding: FrFanshangAnimationBinding,
        fragment: FanShangCardFragment,
        view: View
    ) {
        val text = fBinding.tvOk.text
        // Before the reveal the label holds the countdown text, so a tap reveals early; after
        // onAnimationEnd it no longer does, so a tap finishes the dialog instead.
        if (text.contains("全部刮开")) {
            playRevealAnimation()
        } else {
            // With no gameRecordId there is nothing to share and the dialog just closes; otherwise
            // shareSuccess runs and event 2064 is posted before dismissing.
            if (TextUtils.isEmpty(lotteryResultInfo.gameRecordId)) {
                dismissAllowingStateLoss()
            } else {
                APPUtils.shareSuccess(lotteryResultInfo.gameRecordId)
                EventBus.getDefault().post(MsgEvent.obtain(2064))
                dismissAllowingStateLoss()
            }
        }
    }

    /**
     * An inner class, so its callbacks can reach getViewBinding and playRevealAnimation of the
     * fragment.
     */
    private inner class TimeCount(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {

        override fun onFinish() {
            playRevealAnimation()
        }

        override fun onTick(millisUntilFinished: Long) {
            // Integer division truncates, so a tick at 9990 ms left shows 9s rather than 10s.
            val sec = millisUntilFinished / 1000
            getViewBinding()?.title?.text = "动动小手在刮奖区域刮出惊喜吧\n" + sec + "s后系统自动刮开"
            getViewBinding()?.tvOk?.text = "全部刮开 " + sec + "s"
        }

    }

    /**
     * Can be reached from the button or from TimeCount.onFinish, and both paths lead to the same
     * listener below.
     */
    private fun playRevealAnimation() {
        getViewBinding()?.apply {
            val ivShangAnim = ObjectAnimator.ofFloat(ivShang, "alpha", 0f, 1f)
            val ctvShangAnim = ObjectAnimator.ofFloat(ctvShang, "alpha", 0f, 1f)
            // The decoration fades from 1 to 0 while the card, its label and the close button fade
            // from 0 to 1, all together over 1000 ms at a linear rate.
            val ivDecorationAnim = ObjectAnimator.ofFloat(ivDecoration, "alpha", 1f, 0f)
            val closeAnim = ObjectAnimator.ofFloat(close, "alpha", 0f, 1f)
            val animatorSet = AnimatorSet()
            animatorSet.duration = 1000
            animatorSet.interpolator = LinearInterpolator()
            animatorSet.playTogether(ivShangAnim, ctvShangAnim, ivDecorationAnim, closeAnim)
            animatorSet.addListener(object : AnimatorListenerAdapter() {

                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    // Cancelling here keeps onFinish from starting a second reveal after a manual
                    // one.
                    timer?.cancel()
                    // No second reveal from the button while this one runs.
                    tvOk.isEnabled = false
                    title.text = "正在刮奖中\n请稍后..."
                }


                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    ctvShang.setLeftText(lotteryResultInfo.loRewName)
                    ctvShang.setRightText("赏")
                    title.text = "${lotteryResultInfo.loRewName}赏：${lotteryResultInfo.dollName}"
                    // Neither label contains the countdown text, so the next tap takes the dismiss
                    // branch in onOkClick.
                    if (TextUtils.isEmpty(lotteryResultInfo.gameRecordId)) {
                        tvOk.text = "开心收下"
                    } else {
                        tvOk.text = "分享炫耀"
                    }
                    ivAnimGuang.startAnimation()
                    tvOk.isEnabled = true
                    close.isEnabled = true
                    isCancelable = true
                    EventBus.getDefault().post(MsgEvent.obtain(2047))
                }
            })
            //开始动画
            animatorSet.start()
        }
    }
}
