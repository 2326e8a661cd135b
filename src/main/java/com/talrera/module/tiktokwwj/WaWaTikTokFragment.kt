package com.talrera.module.tiktokwwj

import android.animation.AnimatorSet
import android.media.MediaPlayer
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.MutableLiveData
import com.talrera.bean.AdServiceInnerInfo
import com.talrera.bean.chip.RoomChipInfo
import com.talrera.bean.other.AudienceBaseInfo
import com.talrera.bean.other.BajiResultInfo
import com.talrera.bean.other.EnterRoomInfo
import com.talrera.bean.other.FirstGameWindow
import com.talrera.bean.other.GiveUpKeepEntity
import com.talrera.bean.other.PlayTypeEntity
import com.talrera.bean.other.PurchaseEntity
import com.talrera.bean.other.ReserveBaseInfo
import com.talrera.bean.other.YuyueInfo
import com.talrera.compose.bean.BaseEntity
import com.talrera.compose.net.Tcallback
import com.talrera.module.app.App
import com.talrera.module.base.BaseKotlinFragment
import com.talrera.module.base.MyContext
import com.talrera.module.common.MessageDialog
import com.talrera.module.wwj.AppealDialog
import com.talrera.module.wwj.AudienceAdapter
import com.talrera.module.wwj.BajiBeginDialog
import com.talrera.module.wwj.BajiQueryDialog
import com.talrera.module.wwj.BajiSuccessDialog
import com.talrera.module.wwj.BaoDiDialog
import com.talrera.module.wwj.CatchLayoutFragment
import com.talrera.module.wwj.FailDialog
import com.talrera.module.wwj.FastChargeDialog
import com.talrera.module.wwj.FreeSuccessDialog
import com.talrera.module.wwj.GameState
import com.talrera.module.wwj.GiftListDialog
import com.talrera.module.wwj.ITwoBtnClick2Listener
import com.talrera.module.wwj.NewUserQuickDialog
import com.talrera.module.wwj.ShowBoxBuyDialog
import com.talrera.module.wwj.SmallBajiDialog
import com.talrera.module.wwj.SuccessFailNewDialog
import com.talrera.module.wwj.WaWaLiveRoomActivity
import com.talrera.net.DollService
import com.talrera.util.APPUtils
import com.talrera.util.LogUtil
import com.talrera.voicebroadcast.databinding.FrWawaNewRoomBinding
import kotlin.jvm.JvmStatic

/**
 * 娃娃机直播间
 */
class WaWaTikTokFragment : BaseKotlinFragment<FrWawaNewRoomBinding>(), MyIRTCVideoEventListener,
    View.OnTouchListener, ITwoBtnClick2Listener,View.OnClickListener {

    inner class PlayTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        override fun onFinish() {
            // When time runs out, the catch is finished with true.
            finishCatch(true)
        }

        override fun onTick(millisUntilFinished: Long) {
            // Whole seconds are shown, truncated: 29999 ms shows "29s". The safe call covers a
            // view that is already gone.
            viewBinding?.tvEndTime?.text = "${millisUntilFinished / 1000}s"
        }
    }

    private var cachedTag: String? = null
    private var isMusicEnabled = true
    var isPlayingBgm = false

    /**
     *  成功或失败弹窗
     */
    private var successFailDialog: SuccessFailNewDialog? = null
    internal var newUserQuickDialog: NewUserQuickDialog? = null

    /**
     * 免费抓中提示框
     */
    private var freeSuccessDialog: FreeSuccessDialog? = null

    private var bajiBeginDialog: BajiBeginDialog? = null
    private var mediaPlayer: MediaPlayer? = null
    private var effectPlayer: MediaPlayer? = null
    private val mainHandler2 = Handler(Looper.getMainLooper())
    private var isFirstGameShown = false
    private var isReserved = false
    private var hasCatchDollSuccess = false
    private var gameHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
        }
    }

    private var enabled = true
    private var autoGiveUpTimer: CountDownTimer? = null
    private var firstEnter = true
    private var position = 0

    private var adInfo: AdServiceInnerInfo? = null
    private val mState = lazy { GameState() }

    private var roomEventHandler: MyIRTCRoomEventHandler? = null
    private var playTimer: PlayTimer? = null
    private var isPlayAgainEnabled = false
    private var lastTouchViewId = 0

    internal var catchRound = 0
    private var isCatchFinished = false

    private var catchPending = false

    private var dialogPending = false

    private var animatorSet: AnimatorSet? = null
    private var showBoxBuyDialog: ShowBoxBuyDialog? = null
    private var smallBajiDialog: SmallBajiDialog? = null
    private var fastChargeDialog: FastChargeDialog? = null
    internal var countDownTimer: CountDownTimer? = null
    private var liveRoomActivity: WaWaLiveRoomActivity? = null
    internal var purchaseEntities: List<PurchaseEntity>? = null
    private var lastClickTime = 0L
    private var messageDialog: MessageDialog? = null
    private var purchaseList: List<PurchaseEntity>? = null
    private var catchLayoutFragment: CatchLayoutFragment? = null
    private var playTypeEntity: PlayTypeEntity? = null
    private var noticeDialog: MessageDialog? = null
    private var confirmDialog: MessageDialog? = null
    private var baoDiDialog: BaoDiDialog? = null
    private var needRefresh = false
    private var floatView: View? = null
    private var isVideoShown = false
    lateinit var infos: EnterRoomInfo
    private var giftListDialog: GiftListDialog? = null
    private var bajiSuccessDialog: BajiSuccessDialog? = null
    private var retryCount = 0
    private var failDialog: FailDialog? = null
    private var startLocation: IntArray? = null
    private var endLocation: IntArray? = null
    private var appealDialog: AppealDialog? = null
    private var isPaused = false
    private var firstGameData: FirstGameWindow.Data? = null
    private var isStarted = false
    private var pendingText: String? = null
    private var bajiQueryDialog: BajiQueryDialog? = null
    private val bgmFileName = "room.mp3"
    private var countDownMillis = 30000L
    private var currentText = ""
    private var bajiResult = BajiResultInfo()
    private val stateLiveData = MutableLiveData<Boolean>()
    private var catchButtonRes = com.zalnelin.quzhua.R.drawable.e3
    private var audienceList: MutableList<AudienceBaseInfo.AudienceUser> = ArrayList()
    private val soundFiles = arrayOf("dianji.mp3", "xiazhua.mp3", "szqqready.mp3", "shibai.mp3", "shengli.mp3")

    private val audienceAdapter by lazy {
        AudienceAdapter(fragmentActivity, com.zalnelin.quzhua.R.layout.fy)
    }

    // 每分钟执行一次并重新排期
    private val minuteTask: Runnable = object : Runnable {
        override fun run() {
            onMinuteTick()
            // This reschedules itself every 60000 ms until its callbacks are removed from
            // mainHandler2.
            mainHandler2.postDelayed(this, ONE_MINUTE)
        }
    }

    private val delayedTask = Runnable { onDelayedTask() }


    companion object {
        private const val TIMEOUT_MS = 2000
        private const val CODE_CATCH_START = 1020
        private const val CODE_CATCH_END = 1040
        private const val CODE_BAJI_WAIT = 1050
        private const val CODE_SUBSCRIBE_OK = 1051
        private const val CODE_SUBSCRIBE_FULL = 1052
        private const val ONE_SECOND = 1000
        private const val ONE_MINUTE = 60000L

        @JvmStatic
        fun newInstance(info: EnterRoomInfo): WaWaTikTokFragment {
            // Arguments stay empty. infos is assigned on the instance and, being lateinit, must be
            // set before any method reads it.
            val args = Bundle()
            val fragment = WaWaTikTokFragment()
            fragment.arguments = args
            fragment.infos = info
            return fragment
        }
    }

    private fun giveUpDoll(){
        // Below PLAY with no dialog pending, the play-again flag is used once to request a popup
        // ad. Otherwise the pending flag is cleared.
        if (!dialogPending && !getGameState().isAtLeast(GameState.GameStatus.PLAY)) {
            if (isPlayAgainEnabled) {
                isPlayAgainEnabled = false
                requestPopUpAd()
            }
        } else {
            dialogPending = false
            val vb = viewBinding
            // Baodi data is requested only while its frame is hidden.
            val effective = vb != null && vb.baodiFrame.visibility == View.GONE
            if (effective) reqBaodiData(1)
        }

        // Temporary order ids are cleared before the give-up request, whatever its result.
        bajiResult.tempOrderId.clear()
        App.retrofit.create(DollService::class.java).giveUp(infos.roomInfo.machineId)
            .enqueue(object : Tcallback<BaseEntity<GiveUpKeepEntity?>?>() {
                override fun onCallback(t: BaseEntity<GiveUpKeepEntity?>?, code: Int) {
                    if (code > 0) {
                        // Data may be null here because null data is accepted.
                        onGiveUpResult(t?.data)
                    }
                }
            }.acceptNullData(true).showToast(false))
    }

    private fun checkSubscribeRank(){
        App.retrofit.create(DollService::class.java).reqSubscribeRankInfo()
            .enqueue(object : Tcallback<BaseEntity<YuyueInfo?>?>() {
                override fun onCallback(t: BaseEntity<YuyueInfo?>?, code: Int) {
                    if (code > 0) {
                        if (infos.roomInfo.catchType == 5) {
                            // The reserve dialog appears only in catchType 5 rooms that are not
                            // yet reserved and have a rank of 0 or more. All other cases reserve
                            // directly.
                            if (!isReserved && t?.data?.subscribeRank!! >= 0){
                                showReserveDialog()
                            }else{
                                reserveGame()
                            }
                        } else {
                            reserveGame()
                        }
                    }
                }
            })

    }

    private fun toggleAnnounce(){
        val vb = viewBinding
        if (vb != null) {
            // The announcement expands while the address button is selected and retracts
            // otherwise.
            if (vb.ivAddressButton.isSelected) vb.tvAnnounce.expand() else vb.tvAnnounce.retract()
        }
    }

    private fun reserveDoll(){
        val disconnectCodes = ArrayList<Int>()
        disconnectCodes.add(1317)
        disconnectCodes.add(2101)
        disconnectCodes.add(506)
        // This toggles the reservation: 1 asks to add it when not reserved, 0 asks to cancel it.
        val isAddReserve = if (!isReserved) 1 else 0
        App.retrofit.create(
            DollService::class.java
        ).reqReserveData(infos.roomInfo.machineId, isAddReserve, infos.roomInfo.dollId)
            .enqueue(object : Tcallback<BaseEntity<ReserveBaseInfo.ReserveInfo?>?>() {
                override fun onCallback(t: BaseEntity<ReserveBaseInfo.ReserveInfo?>?, code: Int) {
                    dismissLoadingProgress()
                    if (code > 0) {
                        // The flag follows the request that was sent, and only after a successful
                        // reply.
                        isReserved = isAddReserve  == 1
                        val dat = t?.data
                        if (dat != null) {
                            // When reserved, this stores the live info, swaps the catch button
                            // image and shows the rank. When cancelled, it clears the live info
                            // and shows the subscribe count.
                            if (isReserved) {
                                MyContext.gameState.liveInfo = createBajiInfo()
                                viewBinding?.rlCatchDoll?.setImageResource(
                                    com.zalnelin.quzhua.R.drawable.e1
                                )
                                resetDollImage(dat.subscribeRank)
                            } else {
                                MyContext.gameState.clearLiveInfo()
                                showCatchImage(dat.subscribeNum)
                            }
                        }
                    } else {
                        // With no response body, nothing changes, not even the reservation flag.
                        if (t == null) return
                        if (isReserved) isReserved = false
                        // Codes not listed here only clear the reservation flag.
                        when (t.code) {
                            // The game returns to IDLE, play is enabled again and the shared live
                            // info is dropped.
                            2101 -> {
                                getGameState().setStatus(GameState.GameStatus.IDLE)
                                setPlayEnabled(true)
                                MyContext.gameState.clearLiveInfo()
                            }
                            1317 -> {
                                showReserveCannotPlay()
                            }
                            506 -> {
                                // This offers a recharge and shows the user's own subscribe count,
                                // not one from the reply.
                                requestDailyCharge()
                                showCatchImage(infos.user.subscribeNum)
                            }
                        }
                    }
                }
            })
    }

    private fun showContinuousCatchDialog() {
        MessageDialog.newInstance().setLayoutRes(com.zalnelin.quzhua.R.layout.dg)
            .setImageSrc(com.zalnelin.quzhua.R.drawable.rc).setMsg("连续抓取，会更容易抓中娃娃")
            .setButton("休息一下", "用金币游戏").setCloseShow(true)
            .setOnCancelListener { }
            .setOnClickListener {
                // Tapping the gold-coin button starts the game. The other buttons do nothing.
                startGame()
                LogUtil.dx("银币房间，银币不足，金币充足的弹窗：点击用金币游戏")
            }.setOnCloseListener { }
            .showAllowingLoss(childFragmentManager, "")
        LogUtil.dx("银币房间，银币不足，金币充足的提示弹窗")
    }

    private fun showOvertimeDialog(code: Int) {
        bajiQueryDialog?.dismissAllowingStateLoss()
        // While a start click is in progress, this returns before clearing order ids or logging.
        if (getGameState().isClickStarting()) return

        bajiResult.tempOrderId.clear()
        sendGameLog(25, "")
        // The "overtime" tag stops a second dialog from stacking. Code -1 skips the dialog but
        // still logs and records.
        if (childFragmentManager.findFragmentByTag("overtime") == null && code != -1) {
            MessageDialog.newInstance().setLayoutRes(com.zalnelin.quzhua.R.layout.d7).setMsg("充足金币，快人一步")
                .setButton("休息一下", "金币充值").setOnCancelListener { }
                .setOnClickListener {
                    APPUtils.dealUrl(context, "app://myWallet")
                    LogUtil.dx("霸机超时提示弹窗：点击购买金币")
                }
                .showAllowingLoss(childFragmentManager, "overtime")
            LogUtil.dx("弹出霸机超时提示弹窗")
        }

        // -5 is recorded only when no -4 entry exists.
        if (!MyContext.bajiRecord.contains(-4)) MyContext.bajiRecord.add(-5)
    }

    private fun reqFirstGameWindow() {
        App.retrofit.create(DollService::class.java).reqSmallBajiItem(App.platForm)
            .enqueue(object : Tcallback<BaseEntity<FirstGameWindow.Data?>?>() {
                override fun onCallback(t: BaseEntity<FirstGameWindow.Data?>?, code: Int) {
                    // firstGameData is replaced only on success, and it may become null.
                    // requestDailyCharge reads it to choose the promotion path.
                    if (code > 0) firstGameData = t?.data
                }
            })
    }

    /**
     * 请求房间碎片数量
     */
    private fun refreshChipCount(isRotateReq: Boolean) {
        // Chip counts apply only to catchType 7 rooms.
        if (infos.roomInfo.catchType != 7) return
        App.retrofit.create(DollService::class.java).reqRoomChipCount(infos.roomInfo.dollId)
            .enqueue(object : Tcallback<BaseEntity<RoomChipInfo?>?>() {
                override fun onCallback(t: BaseEntity<RoomChipInfo?>?, code: Int) {
                    if (code <= 0) return
                    if (t == null) return
                    val vb = viewBinding ?: return
                    show(vb.clChip)
                    vb.tvChipCount.text = "${t.data.getFragmentNum()}/${t.data.getTotal()}"

                    // Full means the fragment count is at least the total, for example 10/10. The
                    // full animation is not restarted while it is running.
                    if (t.data.getFragmentNum() >= t.data.getTotal()) {
                        if (!vb.lottieChipStar.isAnimating()) {
                            doChipFullAnimation()
                        }
                    } else {
                        // Below the total, a running star animation is reset, and the rotate
                        // animation plays only on rotate requests.
                        if (vb.lottieChipStar.isAnimating()) {
                            resetChipStar()
                        }
                        if (isRotateReq) playChipRotateAnimation()
                    }
                }
            })
    }

    /**
     * 记录当局结果
     *
     * @param code
     * @param orderId
     * @param remainingTime
     */
    private fun handleBajiResult(
        code: Int,
        orderId: String,
        remainingTime: Long
    ) {
        // An empty order id counts as the error case in the checks below.
        val hasErrorCode = TextUtils.isEmpty(orderId)
        bajiResult.bajiOrderId = orderId
        if (!TextUtils.isEmpty(orderId)) {
            // Trailing empty entries are dropped and duplicates collapse in insertion order, so
            // "a,b,a," becomes the set [a, b].
            val arr = orderId.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
            bajiResult.tempOrderId = LinkedHashSet(
                listOf(*arr)
            )
        }

        var remainingTime = remainingTime
        var showQueryDialog = true
        // No wait is needed only when an order id exists and at most 30 seconds remain. An empty
        // order id always goes down the waiting path.
        if (!hasErrorCode && remainingTime <= 30) {
            showQueryDialog = false
        } else {
            bajiResult.shouldWait = true
            if (!hasErrorCode) {
                // The 30 seconds are taken off only when an order id exists. For example, 75
                // becomes 45, while an empty order id keeps the full time.
                remainingTime -= 30
            }
            // Code 536 starts the baji countdown. Every other code gets the plain wait countdown.
            if (code == 536) {
                startBaji(remainingTime)
            } else {
                startWaitCountDown(remainingTime)
            }
        }

        // The query dialog opens only on the no-wait path, with the unchanged remaining time.
        if (!showQueryDialog) {
            showBajiQueryDialog(remainingTime)
        }
    }

    /**
     * 游戏进行中每日充值和首充特惠对话框
     */
    private fun requestDailyCharge() {
        sendGameLog(28, "")
        LogUtil.dx("请求每日充值特惠")
        if (firstGameData != null && firstGameData!!.isPromoteCharge) {
            // Only one SmallBajiDialog exists at a time. The dismiss listener clears the reference
            // so a later call can show it again.
            if (smallBajiDialog == null) {
                // isEndTime is set before the data is handed to the dialog.
                firstGameData!!.isEndTime = true
                smallBajiDialog = SmallBajiDialog.newInstance(
                    fragmentActivity, firstGameData, infos.roomInfo.machineId, null
                )
                // This counts as paid when any baji order id is recorded.
                smallBajiDialog!!.setPaySuccess(!TextUtils.isEmpty(bajiResult.bajiOrderId))
                smallBajiDialog!!.setOnDismissListening { smallBajiDialog = null }
                smallBajiDialog!!.showAllowingLoss(childFragmentManager, "")
            }
        } else {
            // Without purchase entities, this falls back to the normal recharge tip.
            if (purchaseEntities == null) {
                showNormalRechargeTip()
            } else {
                showFastChargeDialog()
            }
        }
    }
}
