package com.talrera.module.tiktokwwj

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.PointF
import android.media.MediaPlayer
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.lifecycle.MutableLiveData
import com.zalnelin.quzhua.R
import com.talrera.bean.live.GameResultIq
import com.talrera.bean.other.AdLiteral
import com.talrera.bean.other.AdServiceInfo
import com.talrera.bean.other.AudienceBaseInfo
import com.talrera.bean.other.BajiResultInfo
import com.talrera.bean.other.EnterRoomInfo
import com.talrera.compose.bean.BaseEntity
import com.talrera.compose.net.Tcallback
import com.talrera.module.app.App
import com.talrera.module.base.BaseActivity
import com.talrera.module.base.BaseKotlinFragment
import com.talrera.module.base.MyContext
import com.talrera.module.chipCompose.IChipComposeListener
import com.talrera.module.common.MessageDialog
import com.talrera.module.wwj.AddWxWelfareDialog
import com.talrera.module.wwj.ITwoBtnClick2Listener
import com.talrera.module.wwj.SuccessFailNewDialog
import com.talrera.net.DollService
import com.talrera.util.LogUtil
import com.talrera.util.image.ImageUtil
import com.talrera.view.BizierEvaluator
import com.talrera.voicebroadcast.databinding.FrWawaNewRoomBinding

class WaWaTikTokFragment : BaseKotlinFragment<FrWawaNewRoomBinding>(), MyIRTCVideoEventListener,
    View.OnTouchListener, ITwoBtnClick2Listener, View.OnClickListener {
    companion object {
        private const val CODE_SUBSCRIBE_FULL = 1052

        private const val ONE_SECOND = 1000  //1秒
        private const val ONE_MINUTE = 60_000L //1分钟

        @JvmStatic
        fun newInstance(info: EnterRoomInfo): WaWaTikTokFragment {
            val args = Bundle()
            val fragment = WaWaTikTokFragment()
            // The Bundle stays empty; the room info lives only in the infos field.
            fragment.arguments = args
            fragment.infos = info
            return fragment
        }
    }


    lateinit var infos: EnterRoomInfo

    /** 是否抓中娃娃 */
    private var hasCatchDollSuccess = false

    private var playNum = 0

    /** 无法开玩提示框  */
    private var messageDialog: MessageDialog? = null

    private var messageDialog2: MessageDialog? = null

    private var confirmDialog: MessageDialog? = null

    private var isPlayingBgm = false

    private var effectPlayer: MediaPlayer? = null

    /** 抓取结果框  */
    private var successFailDialog: SuccessFailNewDialog? = null

    var coinThrown = false

    /**
     * 碎片旋转动画已执行的次数
     */
    private var audienceCount = 0

    private var chipLocation: IntArray? = null
    private var positions: IntArray? = null

    private lateinit var bgmName: String
    private lateinit var bajiResult: BajiResultInfo
    private lateinit var bajiQueryResult: MutableLiveData<Boolean>
    private lateinit var audienceUsers: MutableList<AudienceBaseInfo.AudienceUser>
    private lateinit var audienceAdapterLazy: Lazy<AudienceAdapter>
    private lateinit var chipStarRunnable: Runnable
    private lateinit var chipFullRunnable: Runnable

    /**
     * 显示音效和对应类型的结果框
     */
    private fun showGameResult(resultSuccess: Boolean, iq: GameResultIq) {
        // A guarantee result of tradingCatch 1 or 2 counts as a catch even when resultSuccess is
        // false. Without guaranteeCatch, resultSuccess decides alone.
        var isCatchDollSuccess = resultSuccess

        //catchResult为1或者2,表示抓中了
        val isShowSuccessDialog = if (iq.guaranteeCatch != null) {
            val catchResult = iq.guaranteeCatch.tradingCatch
            catchResult == 1 || catchResult == 2
        } else false

        isCatchDollSuccess = if (isShowSuccessDialog) true else isCatchDollSuccess

        if (isCatchDollSuccess) {
            //抓中娃娃

            hasCatchDollSuccess = true
            // The first match wins: dollType 2 gives 7, then a mix room without auto select gives
            // 6, then a room first catch gives 4. Otherwise tradingCatch 1 gives 3, 2 gives 8, and
            // anything else gives 0.
            var showType = 0
            if (infos.roomInfo.dollType == 2) {
                showType = 7
            } else if (infos.roomInfo.isMix == 1 && infos.roomInfo.roomAutoSelect == 0) {
                showType = 6
            } else if (TextUtils.equals(iq.hit.roomFirstCaught, "1")) {
                showType = 4
            } else {
                val catchResult = iq.guaranteeCatch?.tradingCatch
                  showType = when (catchResult) {
                        1 -> 3
                        2 -> 8
                        else -> 0
                   }
            }

            if (iq.hit.catchType == "7") {
                if (iq.hit.dollicon != null && iq.hit.dollicon.length > 0) {
                    ImageUtil.loadInto(this, iq.hit.dollicon, viewBinding?.chipImg)
                } else {
                    viewBinding?.chipImg?.setImageResource(R.drawable.nu)
                }
            }

            // The dialog and the win sound come only while successFailDialog is null. While it
            // holds an instance, a later win shows no new dialog and plays no sound.
            if (null == successFailDialog) {
                successFailDialog = SuccessFailNewDialog.newInstance(showType, this)
                playSoundEffect(4)
                successFailDialog?.setDollName(iq.hit.dollname)

                if (infos.roomInfo.coinType == 1) { //1-银币
                    // setSilverIsEnough(true) is called only for silver rooms where the silver
                    // balance is below the room price.
                    if (App.myAccount.data.silverCoin.toInt() < infos.roomInfo.price.toInt()) {
                        successFailDialog?.setSilverIsEnough(true)
                    }
                }
                successFailDialog?.setRoomFirstCatchShareAwardNumber(iq.shareAwardNumber)
                successFailDialog?.setDollImage(bgmName)
                //设置剩余时间
                successFailDialog?.setLeftTime(iq.hit.leftTime)
                successFailDialog?.setCatchType(iq.hit.catchType)

                successFailDialog?.showAllowingLoss(childFragmentManager, "success")
            }
            // On a win the baodi frame is hidden and its timer cancelled, but only if the frame is
            // showing at that moment.
            if (viewBinding?.baodiFrame?.visibility == View.VISIBLE) {
                hide(viewBinding?.baodiFrame)
                cancelBaodiTimer()
            }
        } else {
            //抓空
            if (viewBinding?.tvMachineDownTip?.visibility == View.VISIBLE) {
                showFailDialog(iq)
            } else if (iq.hit.resultCode == 536) {
                showBajiBeginDialog(iq.hit.leftTime)
            } else if (iq.hit.resultCode == 537) {
                onBajiEnd(iq.hit.leftTime)
            } else {
                showFailDialog(iq)
            }
        }
    }

    /**
     * 绑定布局事件
     */
    private fun bindClickListeners(binding: FrWawaNewRoomBinding) {
        binding.ivBuyLebi.setOnClickListener(this)
        binding.rlCatchDoll.setOnClickListener(this)
        binding.ivMusic.setOnClickListener(this)
        binding.ivApply.setOnClickListener(this)
        binding.civImg.setOnClickListener(this)
        binding.svMenuDown.setOnClickListener(this)
        binding.ivCollection.setOnClickListener(this)
        binding.clockFrame.setOnClickListener(this)
        binding.ivTutorial.setOnClickListener(this)
        binding.ivPlayRule.setOnClickListener(this)
        binding.ivAddressClose.setOnClickListener(this)
        binding.consLimitBuy.setOnClickListener(this)
        binding.ivLimitClose.setOnClickListener(this)
        binding.ivBack.setOnClickListener(this)
        binding.baoClipWindow.setOnClickListener(this)
        binding.vBgGuide.setOnClickListener(this)

        binding.ivReconmend.setOnClickListener(this)

        binding.ivAddressPress.setOnClickListener(this)
        binding.ivWelfrareClose.setOnClickListener(this)
        binding.clWelfare.setOnClickListener(this)
        binding.baodiFrame.setOnClickListener(this)
        binding.clChip.setOnClickListener(this)

        binding.ivLeft.setOnTouchListener(this) //左移
        binding.ivBottom.setOnTouchListener(this) //下移
        binding.ivRight.setOnTouchListener(this) //右移
        binding.ivUp.setOnTouchListener(this) //上移

        binding.ivGo.setOnTouchListener(this)
    }

    /**
     * 显示机器已下线的提示框
     */
    private fun resetIdleTimer() {
        val fragment = this
        MessageDialog.newCleanIns().setTitle("当前机器已下线，请选择其它娃娃机抓吧～")
            .singleButton().setTime(6).setButton("", "我知道了")
            .setOnCancelListener { view -> finishActivityOnCloseClick(fragment, view) }
            .setOnClickListener { view -> finishActivityOnBackClick(fragment, view) }
            .showAllowingLoss(childFragmentManager, null)
    }

    /**
     * 执行碎片的旋转动画
     */
    internal fun playChipRotateAnimation() {
        viewBinding?.run {
        val anim = ObjectAnimator.ofFloat(this.clChip, View.ROTATION, 0f, 25f, -25f, 15f, -10f, 0f)
        anim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // Each finished swing counts once. After the third one the star animation is
                // cancelled and no further message 1050 is sent; before that, 1050 is posted after
                // 2 s.
                audienceCount++
                if (audienceCount > 2) {
                    this@run.lottieChipStar.cancelAnimation()
                    return
                }
                if (!this@run.lottieChipStar.isAnimating) {
                    this@run.lottieChipStar.playAnimation()
                }
                handler.sendEmptyMessageDelayed(1050, 2000)
            }
        })
        anim.duration = 800
        anim.start()
        }
    }

    /**
     * 切换视频播放状态
     */
    private fun updateVideoPlayback(isPlaying: Boolean) {
        // Only the resume path clears isPlayingBgm.
        if (isPlaying) {
            TikTokLiveManager.pauseVideo()
        } else {
            TikTokLiveManager.resumeVideo()
            isPlayingBgm = false
        }
    }

    /**
     * 播放抓娃娃的筹码图片飞舞动画
     *
     * @param listener 切换监听
     */
    internal fun doChipFlyAnimation(listener: IChipComposeListener) {
        viewBinding?.run {
        // Posting waits for clChip to be laid out, so getLocationInWindow returns real
        // coordinates.
        clChip.post {
            // Both locations are measured once and reused by later flights. The end x is fixed at
            // -13% of the screen width, and the end y is clChip's window y lifted by 18% of the
            // width. For example, width 1080 and y 900 give (-140, 705), since toInt truncates.
            if (null == positions) {
                    chipLocation = IntArray(2)

                    clChip.getLocationInWindow(chipLocation)

                    chipLocation!![0] = (-App.screen_width * 0.13f).toInt()
                    chipLocation!![1] = (chipLocation!![1] - App.screen_width * 0.18f).toInt()

                    positions = IntArray(2)
                    chipImg.getLocationInWindow(positions)
                }

                // This is a one-element array so the update lambda can flip the flag.
                var isEnd = booleanArrayOf(false)

                val startPoint = PointF(positions!![0].toFloat(), positions!![1].toFloat())
                val point = PointF(chipLocation!![0].toFloat(), chipLocation!![1].toFloat())

                //控制点取起点与终点差值的一半
                val centerPoint = PointF(((startPoint.x - point.x) / 2), (startPoint.y - point.y) / 2)
                val valueAnimator =
                    ValueAnimator.ofObject(BizierEvaluator(centerPoint), startPoint, point)
                valueAnimator.addUpdateListener { animation ->
                    val pointF = animation.animatedValue as PointF
                    LogUtil.d(
                        "碎片的x,y值:" + "   起始x,y:" + startPoint.x + "," + startPoint.y
                                + "动态x,y:" + pointF.x + "," + pointF.y
                    )
                    //Y值等于起点Y值时开始移动
                    if (pointF.y == startPoint.y) {
                        isEnd[0] = true
                    }
                    if (isEnd[0]) {
                        // Translation is measured from the start position, so at the final frame
                        // chipImg sits at the end point.
                        chipImg.translationX = pointF.x - startPoint.x
                        chipImg.translationY = pointF.y - startPoint.y
                    }
                }

                //使其在移动的同时慢慢的变小
                val scalePx =
                    ObjectAnimator.ofFloat(chipImg, View.SCALE_X, 1.0f, 0.25f)
                val scalePy =
                    ObjectAnimator.ofFloat(chipImg, View.SCALE_Y, 1.0f, 0.25f)

                val set = AnimatorSet()
                set.playTogether(valueAnimator, scalePx, scalePy)
                set.interpolator = AccelerateDecelerateInterpolator()
                set.duration = 320
                set.addListener(
                    ChipFlyAnimatorListener(
                        this,
                        listener,
                        this@WaWaTikTokFragment
                    )
                )
                set.start()

                // The fade starts at 280 ms and lasts 40 ms, so it ends together with the 320 ms
                // flight set.
                ObjectAnimator.ofFloat(chipImg, View.ALPHA, 1f, 0.8f)
                    .setDuration(40)
                    .apply { startDelay = 280 }.start()
            }
        }
    }

    private fun logGameCommand(gameCommand: String?) {
        val operationStr = when (gameCommand) {
            "MoveUp" -> "上移"
            "MoveRight" -> "右移"
            "MoveDown" -> "下移"
            "MoveLeft" -> "左移"
            "Catch" -> "下爪"
            else -> ""
        }
        // Unknown or null commands map to an empty string and are not logged.
        if (operationStr.isNotEmpty()) {
            LogUtil.dx("游戏指令:$operationStr")
        }
    }

    /**
     * 无法开玩的提示
     */
    private fun showReserveCannotPlay() {
        // Game state is cleared and the change-doll flag set before the dialogs are swapped.
        MyContext.gameState.clearLiveInfo()
        MyContext.gameState.hasReceiveChangeDollIq = true
        messageDialog2?.dismissAllowingStateLoss()
        (fragmentActivity as BaseActivity<*, *>).nextDollChangeDialog?.dismissAllowingStateLoss()
        messageDialog = (fragmentActivity as BaseActivity<*, *>).showReserveCannotPlayDialog(
            null,
            true,
            true
        )
        // The dialog returned by the activity may be null, and the dismiss listener is attached
        // only when it is not.
        if (null != messageDialog) {
            val fragment = this
            messageDialog!!.setOnDismissListening { dialog -> clearNormalChargeDialogOnCancel(fragment, dialog) }
        }
    }

    /**
     * 请求页面弹窗广告数据
     */
    private fun requestPopUpAd() {
        App.retrofit.create(DollService::class.java).reqAdService2("dy", AdLiteral.Position.Room.ordinal, AdLiteral.Scene.CatchFail.ordinal, infos.roomInfo.roomId, infos.roomInfo.dollId)
            .enqueue(object : Tcallback<BaseEntity<AdServiceInfo>>() {
                override fun onCallback(t: BaseEntity<AdServiceInfo>?, code: Int) {
                    // Only a positive code is handled, and only the first pop-up entry is shown.
                    if (code > 0) {
                        val popUpList = t?.data?.popUpList
                        if (!popUpList.isNullOrEmpty()) {
                            AddWxWelfareDialog.newInstance(popUpList[0]).showAllowingLoss(childFragmentManager, "roomAd")
                        }
                    }
                }
            })
    }

    /**
     * 执行碎片集满时的旋转动画
     */
    internal fun doChipFullAnimation() {
        viewBinding?.let { binding ->
            binding.clChip.clearAnimation()
            // Any pending view animation is cleared before the rotation starts.
            val rotationX =
                ObjectAnimator.ofFloat(binding.clChip, View.ROTATION, 0f, 25f, -25f, 15f, -10f, 0f)
            rotationX.addListener(ChipFullAnimatorListener(binding, this@WaWaTikTokFragment))
            rotationX.setDuration(800).start()
        }

    }

    /**
     * 加载观众列表
     */
    private fun loadAudienceList() {
        App.retrofit.create(DollService::class.java).getAudienceList(infos.roomInfo.roomId)
            .enqueue(object : Tcallback<BaseEntity<AudienceBaseInfo>>() {
                override fun onCallback(entity: BaseEntity<AudienceBaseInfo>?, code: Int) {
                    if (code > 0) {
                        val data = entity?.data
                        val list = data?.list
                        // The list is cleared before refilling, so a successful reply with an
                        // empty or null list empties the shown audience.
                        audienceUsers.clear()
                        if (!list.isNullOrEmpty()) {
                            // At most three users are kept; addAll copies them out of the subList
                            // view.
                            if (list.size > 3) {
                                val subList = list.subList(0, 3)
                                audienceUsers.addAll(subList)
                            } else {
                                audienceUsers.addAll(list)
                            }
                        }

                        // When data is null, Kotlin's toString on null puts the text "null" in the
                        // count.
                        viewBinding?.run { this.tvPeopleCount.text = data?.audience.toString() }

                        // 刷新
                        audienceAdapter.setNewData(audienceUsers)
                    }
                }
            })
    }
}
