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
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Rect
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talrera.bean.TimeOutEntity
import com.talrera.bean.im.NextDollChangeIq
import com.talrera.compose.bean.MsgEvent
import com.talrera.module.account.Account
import com.talrera.module.base.BaseActivity
import com.talrera.util.NoFastClickUtils
import com.talrera.util.TransitionTime
import com.tencent.mmkv.MMKV
import de.greenrobot.event.EventBus
import java.util.ArrayList
import net.lucode.hackware.magicindicator.buildins.UIUtil
import androidx.constraintlayout.widget.ConstraintLayout
import com.zalnelin.quzhua.R
import com.talrera.bean.FreeRoomInfo
import com.talrera.bean.im.GameStartQuery
import com.talrera.bean.im.GameStartSendIq
import com.talrera.compose.im.IMClient
import com.talrera.module.wwj.RecommendDialog
import com.talrera.util.image.ImageUtil
import android.Manifest
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Environment
import android.os.SystemClock
import android.text.Html
import android.view.ViewPropertyAnimator
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.talrera.bean.live.BasicRewardEntity
import com.talrera.bean.other.AdLiteral
import com.talrera.bean.other.AdServiceInfo
import com.talrera.bean.other.HoldMachine
import com.talrera.bean.other.WaWaListInfo
import com.talrera.compose.kt.showToast
import com.talrera.module.repository.AppDatabase
import com.talrera.module.repository.PlayGuide
import com.talrera.util.FileUtil
import java.io.File
import java.io.FileOutputStream
import android.content.res.AssetFileDescriptor
import android.media.AudioManager
import androidx.fragment.app.DialogFragment
import org.json.JSONObject
import androidx.fragment.app.FragmentTransaction
import com.talrera.bean.live.GameResultIq
import com.talrera.bean.live.NextUserIq
import com.talrera.compose.util.AppExecutors
import com.talrera.module.wwj.DollPreview
import com.talrera.module.wwj.PlayRoomGuideDialog
import kotlin.jvm.internal.Ref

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
    private var audienceUsers: MutableList<AudienceBaseInfo.AudienceUser> = ArrayList()
    private val soundFiles = arrayOf("dianji.mp3", "xiazhua.mp3", "szqqready.mp3", "shibai.mp3", "shengli.mp3")

    private val audienceAdapter by lazy {
        AudienceAdapter(fragmentActivity, com.zalnelin.quzhua.R.layout.fy)
    }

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
        private const val MSG_CODE = 1052
        private const val DEFAULT_DELAY = 2000
        /** Releases the finished player and goes on with the background music. */
        private fun onSoundFinished(wwj: WaWaTikTokFragment, mp: MediaPlayer) {
            // The field is cleared after release, so no later call through it reaches a released
            // player.
            wwj.mediaPlayer?.stop()
            wwj.mediaPlayer?.release()
            wwj.mediaPlayer = null
            wwj.playMusic()
        }

        /** Shows the play guide of the room's play type once per user; runs off the main thread. */
        private fun showPlayGuideIfNeeded(wwj: WaWaTikTokFragment) {
            // This is a database query. loadPlayGuide() runs it on the disk IO executor.
            val dao = AppDatabase.getInstance(App.mContext).playGuideDao()
            val uid = Account.curUid()
            val play = dao.getUserPlayRoom(uid, wwj.playType!!.playTypeId)
            // The guide shows only when there is no record or playShow is 0, no game is running,
            // and the fragment is still attached.
            if ((play == null || play.playShow == 0) && !wwj.getGameState().isPlaying() && wwj.isAdded) {
                if (!TextUtils.isEmpty(wwj.playType?.bigGuideImg) && !TextUtils.isEmpty(wwj.playType?.smallGuideImg)) {
                    PlayRoomGuideDialog.newInstance(wwj.playType).showAllowingLoss(wwj.childFragmentManager, null)
                }

                // The record is saved even when the images are missing and no dialog is shown.
                wwj.savePlayGuide(play)
            }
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
                        onGiveUpKeep(t?.data)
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
                showSmallBajiDialog(remainingTime)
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

    var isCancel: Boolean = false
    internal var catchCountDownTimer: CountDownTimer? = null

    private var statusFlag: Boolean = false

    private var isInPlay: Boolean = false
    private var bajiRecordId: String? = null
    private val mainHandler: Handler = Handler(Looper.getMainLooper())
    private val isBajiQueryResult = MutableLiveData<Boolean>()
    private var canShowTutorial = false
    val handler: Handler = FragmentMessageHandler(this, Looper.getMainLooper())
    private val chipStarRunnable: Runnable get() = chipFullRunnable

    private fun showSmallBajiDialog(time: Long) {
        // A non-positive time falls back to 60, and that value is carried through the retry from
        // the callback.
        val itemTime = if (time > 0) time else 60
        // The first call with no cached data only fires this request and returns at the check
        // below. The callback always leaves firstGameData non-null, falling back to an empty Data
        // on failure, then calls back in, so the request is never repeated.
        firstGameData ?: App.retrofit.create(DollService::class.java).reqSmallBajiItem(App.platForm).enqueue(object : Tcallback<BaseEntity<FirstGameWindow.Data>>() {
            override fun onCallback(t: BaseEntity<FirstGameWindow.Data>?, code: Int) {
                if (code > 0) {
                    firstGameData = t?.data
                }
                if (firstGameData == null) firstGameData = FirstGameWindow.Data()
                showSmallBajiDialog(itemTime)
            }
        })
        if (firstGameData == null) return
        // With no productId, such as the empty fallback Data after a failed request, the small
        // dialog is skipped and startBaji runs instead.
        if (firstGameData!!.productId.isNullOrEmpty()) {
            startBaji(itemTime)
            return
        }
        MyContext.bajiRecord.clear()
        MyContext.bajiRecord.add(1)
        isCancel = false
        gameState.status = GameState.GameStatus.BAJI
        // The dialog is built and shown only once while smallBajiDialog is set, so repeated calls
        // do not stack dialogs.
        if (smallBajiDialog == null) {
            firstGameData!!.isEndTime = false
            smallBajiDialog = SmallBajiDialog.newInstance(fragmentActivity, firstGameData, infos.roomInfo.machineId) { _ ->
                isCancel = false
                LogUtil.dx("537 BAJI giveUpKeep")
                giveUpDoll()
            }
            smallBajiDialog?.setPaySuccess(!TextUtils.isEmpty(bajiResult.bajiOrderId))
            smallBajiDialog?.setOnDismissListening { di ->
                clearSmallBajiDialogOnCancel(this, di)
            }
            smallBajiDialog?.setTime(itemTime)?.showAllowingLoss(childFragmentManager, null)
            // This wakes the one-shot observer registered in requestOther, which removes itself,
            // clears shouldWait and shows the query dialog.
            isBajiQueryResult.value = true
        }
    }

    private fun requestLimitData() {
        val date = TransitionTime.formartTime(System.currentTimeMillis())
        //当天每个自然场只存一次
        var isShow = MMKV.defaultMMKV().decodeBool("wawa_show_quick_charge" + Account.curUid() + date, true)
        if (isShow && !TextUtils.isEmpty(App.myAccount.data.amount)
                && !TextUtils.isEmpty(infos.roomInfo.price)
        ) {
            // The prompt stays on only when both strings are present and the balance is below the
            // room price, for example amount 50 against price 80.
            isShow = isShow && (App.myAccount.data.amount.toInt() < infos.roomInfo.price.toInt())
        }
        App.retrofit.create(DollService::class.java).getTimeOutData("first").enqueue(object : Tcallback<BaseEntity<TimeOutEntity>>() {
            override fun onCallback(t: BaseEntity<TimeOutEntity>?, code: Int) {
                if (code > 0) {
                    val data = t!!.data

                    viewBinding?.consLimitBuy?.tag = data
                    show(viewBinding?.consLimitBuy)
                    viewBinding?.tvLimitPrice?.text = "充" + data.price + "元"
                    viewBinding?.tvLimitGold?.text = "得" + data.productAmount + "金币"

                    if (data.showTimeOut == 1) {
                        show(viewBinding?.tvTimeOut)
                        // The previous timer is cancelled first so only one countdown writes into
                        // tvTimeOut.
                        catchCountDownTimer?.cancel()

                        //倒计时
                        catchCountDownTimer = object : CountDownTimer((data.timeOutSec * 1000).toLong(), 1000) {
                            override fun onTick(millisUntilFinished: Long) {
                                viewBinding?.tvTimeOut?.text = "" + millisUntilFinished / 1000
                            }

                            override fun onFinish() {
                                hide(viewBinding?.tvTimeOut)
                            }
                        }.start()
                    } else {
                        hide(viewBinding?.tvTimeOut)
                    }
                    if (isShow) {
                        // The flag is cleared before the auto click, so a later call on the same
                        // date does not open the panel again.
                        MMKV.defaultMMKV().encode("wawa_show_quick_charge" + Account.curUid() + date, false)
                        //未排队,未游戏
                        if (!gameState.isAtLeast(GameState.GameStatus.PLAY)) viewBinding?.consLimitBuy?.performClick()
                    }
                } else {
                    //限充活动失败,走原来的弹窗
                    if (isShow) {
                        requestQuickPay(0, date)
                        // This drops the delayed 1040 message queued in requestOther, so it does
                        // not follow the quick-pay prompt.
                        handler.removeMessages(1040)
                    }
                }
            }
        })
    }

    //设置游戏教程显隐
    private fun showTutorial() {
        if (canShowTutorial && infos.roomInfo.playTutorial != null && !gameState.isPlaying()) {
            show(viewBinding?.ivTutorial)
        }
    }

    private fun onGiveUpKeep(data: GiveUpKeepEntity?) {
        if (data == null) return
        // Updates are ignored while a game is running, so the play controls are not reset
        // mid-game.
        if (gameState.isPlaying()) {
            return
        }
        isInPlay = false
        // Pending subscribers keep play disabled and put the room into WATCH. Otherwise it returns
        // to IDLE with play enabled.
        if (data.subscribeNum > 0) {
            setPlayEnabled(false)
            gameState.status = GameState.GameStatus.WATCH
        } else {
            setPlayEnabled(true)
            gameState.status = GameState.GameStatus.IDLE
        }
        resetBaojiaText()
        //更新界面信息
        switchKeyboard(true)
        setPlaying(false)
        // The room info is refreshed only when a baji record id exists. An isPutDoll of 2 is reset
        // to 0 first.
        bajiRecordId.takeUnless { it.isNullOrEmpty() }?.let {
            if (infos.roomInfo.isPutDoll == 2) {
                infos.roomInfo.isPutDoll = 0
            }
            updateClockView(false, false)
        }
    }

    private fun switchKeyboard(keyBoard: Boolean) {
        if (viewBinding == null) return
        LogUtil.d("直播间游戏键盘：$keyBoard")
        if (keyBoard) {//开始键盘
            LogUtil.d("直播间开始键盘")
            show(viewBinding!!.llBottom1, viewBinding!!.tvPoint, viewBinding!!.tvRevive)
            hide(viewBinding!!.rlBottom2, viewBinding!!.ivSzhua2)
        } else { //抓取操作键盘
            show(viewBinding!!.rlBottom2)
            hide(viewBinding!!.llBottom1, viewBinding!!.tvPoint, viewBinding!!.tvRevive)
            // The second paw button appears only when shakePaws is 1.
            if (infos.roomInfo.shakePaws == 1) {
                show(viewBinding!!.ivSzhua2)
            } else {
                hide(viewBinding!!.ivSzhua2)
            }
            LogUtil.d("直播间游戏操作键盘")
        }
    }

    private fun requestEnterRoom(socket: Boolean) {
        val ignoreCode: MutableList<Int> = ArrayList()
        // 1317 is passed to setIgnoreCode and handled below with the reserve dialog and event
        // 2045.
        ignoreCode.add(1317)
        App.retrofit.create(DollService::class.java).reqEnterRoom(
                infos.roomInfo.dollId,
                infos.roomInfo.roomId
        )
                .enqueue(object : Tcallback<BaseEntity<EnterRoomInfo>>() {
                    override fun onCallback(t: BaseEntity<EnterRoomInfo>?, code: Int) {
                        if (code > 0) {
                            if (t != null) {
                                // infos is replaced before joining, so the RTC room and machine id
                                // come from the fresh response.
                                infos = t.data
                                // The current room is left first only when socket is true.
                                if (socket) TikTokLiveManager.leaveRoom()
                                TikTokLiveManager.joinRoom(infos.roomInfo.rtcRoom, infos.roomInfo.machineId, MyIRTCRoomEventHandler())

                                viewBinding?.let { bindRoomViews(it) }
                            }
                        } else if (t != null && t.code == 1317) {
                            (fragmentActivity as BaseActivity<*, *>).showReserveCannotPlayDialog(null, true, true)
                            EventBus.getDefault().post(MsgEvent.obtain(2045))
                        }
                    }
                }
                        .setIgnoreCode(ignoreCode))
    }

    private fun initRoomAndTimer() {
        initTikTokRoom()
        resetIdleTimer()
    }

    //抓取按钮缩放动画
    private fun playCatchDollAnim(status: Boolean) {
        if (status) {
            animatorSet = AnimatorSet()
            // Each cycle scales 1 → 1.1 → 1 → 0.9 → 1 over 800 ms and repeats without end until
            // cancelled.
            val scaleX = ObjectAnimator.ofFloat(viewBinding?.rlCatchDoll, View.SCALE_X, 1f, 1.1f, 1f, 0.9f, 1f)
            val scaleY = ObjectAnimator.ofFloat(viewBinding?.rlCatchDoll, View.SCALE_Y, 1f, 1.1f, 1f, 0.9f, 1f)
            scaleX.repeatCount = ValueAnimator.INFINITE
            scaleY.repeatCount = ValueAnimator.INFINITE
            animatorSet?.playTogether(scaleX, scaleY)
            animatorSet?.duration = 800
            animatorSet?.start()
        } else {
            animatorSet?.cancel()
            // Cancelling stops at the current frame, so the scale is reset to 1 by hand.
            viewBinding?.rlCatchDoll?.scaleX = 1f
            viewBinding?.rlCatchDoll?.scaleY = 1f
        }
    }

    private var messageDialog2: MessageDialog? = null
    private fun showNextDollChangeDialog(iq: NextDollChangeIq, isOpenDialog: Boolean, isjoinQueue: Boolean, countDownTime: Long) {
        if (isOpenDialog) {
            isInPlay = false
            setPlaying(isInPlay)
        }
        MyContext.gameState.clearLiveInfo()
        messageDialog2?.dismissAllowingStateLoss()
        // Calls within 500 ms are dropped, but only after messageDialog2 is dismissed and the live
        // info is cleared.
        if (NoFastClickUtils.isFastClick(500)) return
        if (fragmentActivity == null || !MyContext.isCurrentAct(fragmentActivity)) return
        // A new dialog is built only when messageDialog is null.
        if (messageDialog == null) {
            messageDialog = MessageDialog.newNextDollChange(iq)
                    .setNextTime(countDownTime)
                    .setOnCancelListener { v ->
                        onNextDollCancel(this, v)
                    }
                    .setOnClickListener { v ->
                        handleNextDollClick(isOpenDialog, this, iq, isjoinQueue, v)
                    }
            messageDialog!!.setOnDismissListening { dialog -> clearNormalChargeDialog(this, dialog) }
            messageDialog!!.showAllowingLoss(childFragmentManager, null)
        }
    }

    private fun updateMusicState() {
        viewBinding?.ivMusic?.isSelected = isMusicEnabled
        MMKV.defaultMMKV().encode(App.myAccount.data.userId + "wwj_music", isMusicEnabled)
        if (isMusicEnabled) {
            // A paused player resumes. In every other case playMusic is called.
            if (mediaPlayer != null && !mediaPlayer!!.isPlaying) {
                mediaPlayer?.start()
            } else {
                playMusic()
            }
        } else {
            if (mediaPlayer != null && mediaPlayer!!.isPlaying) {
                mediaPlayer?.pause()
            }
        }
    }

    private fun requestOther(view: FrWawaNewRoomBinding) {

        handler.sendEmptyMessageDelayed(1040, 60 * 1000)
        // Music defaults to on, and the flag is stored per userId.
        isMusicEnabled = MMKV.defaultMMKV().decodeBool(App.myAccount.data.userId + "wwj_music", true)
        view.ivMusic.isSelected = isMusicEnabled

        val layoutManager = LinearLayoutManager(fragmentActivity, LinearLayoutManager.HORIZONTAL, false)
        view.rvPeople.layoutManager = layoutManager
        view.rvPeople.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                val itemPosition = parent.getChildAdapterPosition(view)
                if (itemPosition != audienceAdapter.dataSize - 1) {
                    // A negative right offset overlaps each avatar with the next by 6 dp. The last
                    // item keeps its normal edge.
                    outRect.right = -UIUtil.dip2px(App.mContext, 6.0)
                }
            }
        })
        view.rvPeople.adapter = audienceAdapter
        loadAudienceList()
        // chipStarRunnable first runs 60 s after the views are bound.
        mainHandler.postDelayed(chipStarRunnable, 60 * 1000)
        resetBajiResult()
        isBajiQueryResult.observe(viewLifecycleOwner) {
            if (it) {
                LogUtil.d("Query0")
                isBajiQueryResult.removeObservers(viewLifecycleOwner)
                bajiResult.shouldWait = false
                showBajiQueryDialog(-1)
            }
        }

        sendRetryMessage()
    }


    private var bajiActive: Boolean = false

    private var bajiTime: Long = 0L

    private var chipSelected: Boolean = false

    private var audienceCount: Int = 0


    private fun showNormalRechargeTip() {
        // 弹出普通充值提示弹窗
        MessageDialog
            .newInstance()
            .setLayoutRes(R.layout.dg)
            .setMsg("马上充值，娃娃领回家")
            .setButton("邀请免费玩", "立即充值")
            .setCloseShow(true)
            .setOnCancelListener { view ->
                // 邀请免费玩
                APPUtils.dealUrl(context, "app://invitePage")
                LogUtil.dx("普通充值提示弹窗：点击邀请免费玩")
            }
            .setOnClickListener { view ->
                // 立即充值
                APPUtils.dealUrl(context, "app://myWallet")
                LogUtil.dx("普通充值提示弹窗：点击立即充值")
            }
            .setOnCloseListener { }
            .showAllowingLoss(childFragmentManager, "")
        LogUtil.dx("弹出普通充值提示弹窗")
    }

    private fun handleNextDollClick(
        startDirectly: Boolean,
        fragment: WaWaTikTokFragment,
        nextUserIq: NextDollChangeIq,
        autoStart: Boolean,
        view: View
    ) {
        if (startDirectly) {
            // startDirectly retries in this room. Otherwise the fragment moves to the next room
            // from the IQ.
            fragment.tryStartGame()
        } else {
            fragment.startNextRoom(nextUserIq, autoStart, true)
        }
    }

    /**
     * 关闭弹窗（BajiBegin、BoxBuy）
     */
    private fun dismissDialogs() {
        val fragment = bajiBeginDialog
        if (fragment != null) {
            fragment.close()
        }
        // Clearing the field lets the next startBaji open a dialog again.
        bajiBeginDialog = null
        val fragment2 = showBoxBuyDialog
        if (fragment2 != null) {
            fragment2.dismissAllowingStateLoss()
        }
        showBoxBuyDialog = null
    }

    /**
     * 清空 bajiResult 的订单与等待状态
     */
    private fun resetBajiResult() {
        // bajiResult is lateinit, so this throws if it was never assigned.
        bajiResult.bajiOrderId = null
        bajiResult.shouldWait = false
        bajiResult.needRectify = false
        bajiQueryDialog = null
    }

    /**
     * 检查余额：够则请求免费房间推荐，不够则按当天标记弹出提示
     */
    @JvmName("checkCoinsOrFreeRoom")
    internal fun checkCoinsOrFreeRoom() {
        val parseInt = App.myAccount.data.amount.toInt()
        var balance: Int = parseInt
        // Rooms with coinType 1 are priced in silver coins, so the balance switches from amount to
        // silverCoin.
        if (infos.roomInfo.coinType == 1) {
            balance = (App.myAccount.data.silverCoin.toInt())
        }
        if (balance >= infos.roomInfo.price.toInt()) {
            // 币够，请求推荐房间
            App.retrofit
                .create(DollService::class.java)
                .getNewUserFreeRoom(infos.roomInfo.roomId)
                .enqueue(object : Tcallback<BaseEntity<FreeRoomInfo>>() {
                    override fun onCallback(
                        entity: BaseEntity<FreeRoomInfo>?,
                        code: Int
                    ) {
                        // A non-positive code ends the callback without a dialog.
                        if (code <= 0) return
                        // The request is asynchronous. If the game reached PLAY or later in the
                        // meantime, no recommendation is shown.
                        if (!this@WaWaTikTokFragment.gameState.isAtLeast(GameState.GameStatus.PLAY)) {
                            val data = entity?.data
                            val newInstance = RecommendDialog.newInstance(
                                data!!,
                                this@WaWaTikTokFragment.infos.fromType
                            )
                            val drawer = this@WaWaTikTokFragment.liveRoomActivity!!
                            newInstance.showAllowingLoss(drawer.supportFragmentManager, null)
                        }
                    }
                })
        } else {
            val sm = TransitionTime.formartTime(System.currentTimeMillis())
            // The flag key joins the user id and the formatted current time, so each user has one
            // flag per formatted time value. A missing key reads as true, so the first shortfall
            // for that key always requests quick pay.
            if (MMKV.defaultMMKV().decodeBool("wawa_over_one_dialog" + Account.curUid() + sm, true)) {
                requestQuickPay(1, sm)
            }
        }
    }

    /**
     * 重置所有游戏状态到 IDLE
     */
    private fun resetToIdle() {
        switchKeyboard(true)
        gameState.setStatus(GameState.GameStatus.IDLE)
        setPlayEnabled(true)
        hide(viewBinding?.clPeople)
        // The countdown label resets to its idle text of 30 seconds.
        viewBinding?.tvEndTime?.text = "30s"
        setPlaying(false)
    }

    /**
     * 设置抓娃娃按钮图片并更新数量
     */
    private fun showCatchImage(pickId: Int) {
        viewBinding?.rlCatchDoll?.setImageResource(R.drawable.e9)
        updateCatchCountText(pickId)
    }

    /**
     * 更新公告
     */
    private fun updateAnnounce() {
        val binding = viewBinding
        if (binding != null) {
            val userAddrNotice = infos.roomInfo.userAddrNotice
            if (!TextUtils.isEmpty(userAddrNotice)) {
                binding.tvAnnounce.setText(infos.roomInfo.userAddrNotice)
                // Posting defers the line count read until after layout, when lineCount reflects
                // the new text.
                binding.tvAnnounce.post { adjustAnnounceButtons(binding, this) }
            } else {
                updateAddressNotice(false)
            }
        }
    }

    /**
     * 重发 StartGame（开始时游戏掉线补发）
     */
    private fun resendStartGame() {
        LogUtil.dx("开始时游戏掉线,重发一次StartGame")
        // These fields must stay in step with sendStartGame. A resend does not change the status
        // or show loading.
        val gameStartSendIq = GameStartSendIq()
        val gameStartQuery = GameStartQuery()
        gameStartQuery.xmlns = "jabber:iq:doll:gameStart"
        gameStartQuery.req = "StartNew"
        // Every send, including a resend, gets a fresh random 8-character id.
        gameStartSendIq.id = APPUtils.getRandomCharAndNumr(8)
        gameStartSendIq.from = "${App.myAccount.data.userId}@mk"
        gameStartSendIq.to = "${infos.roomInfo.machineId}@doll"
        gameStartSendIq.type = "set"
        gameStartSendIq.roomid = infos.roomInfo.roomId
        gameStartSendIq.dollId = infos.roomInfo.dollId
        gameStartSendIq.query = gameStartQuery
        IMClient.getIns().sendObject(gameStartSendIq)
    }

    /**
     * 发送开始游戏 IQ
     * @param delay 为 0 时按 10 处理
     */
    private fun sendStartGame(delay: Long) {
        var effectiveDelay = delay
        // A delay of 0 becomes 10 before it reaches setGameLoadingVisible.
        if (effectiveDelay == 0L) effectiveDelay = 10L
        dismissLoadingProgress()
        LogUtil.dx("预备发送开始游戏iq")

        // 发送 game_start IQ
        val gameStartSendIq = GameStartSendIq()
        val gameStartQuery = GameStartQuery()
        gameStartQuery.xmlns = "jabber:iq:doll:gameStart"
        gameStartQuery.req = "StartNew"
        gameStartSendIq.id = APPUtils.getRandomCharAndNumr(8)
        gameStartSendIq.from = "${App.myAccount.data.userId}@mk"
        gameStartSendIq.to = "${infos.roomInfo.machineId}@doll"
        gameStartSendIq.type = "set"
        gameStartSendIq.roomid = infos.roomInfo.roomId
        gameStartSendIq.dollId = infos.roomInfo.dollId
        gameStartSendIq.query = gameStartQuery

        // Status becomes START before the IQ is sent, so any reply that arrives already finds the
        // start state.
        gameState.setStatus(GameState.GameStatus.START)
        dismissAllDialogs()
        IMClient.getIns().sendObject(gameStartSendIq)

        showLoadingGame(true, effectiveDelay)

        // The listener is set before execute so the callback is not missed. When the task
        // finishes, onRestartGameDone reverts a still-pending start to IDLE.
        App.restartGameRunner.setTaskListener {
            onRestartGameDone(this)
        }
        App.restartGameRunner.execute()
        bajiActive = false
    }

    /**
     * 按公告行数显示或隐藏地址按钮
     */
    private fun adjustAnnounceButtons(binding: FrWawaNewRoomBinding, fragment: WaWaTikTokFragment) {
        val lineCount = binding.tvAnnounce.getTextView().lineCount
        when {
            // One and two lines both hide the address buttons, so they show only from three lines
            // up.
            lineCount <= 1 -> fragment.hide(binding.ivAddressButton, binding.ivAddressPress)
            lineCount == 2 -> fragment.hide(binding.ivAddressButton, binding.ivAddressPress)
            else -> fragment.show(binding.ivAddressButton, binding.ivAddressPress)
        }
        fragment.updateAddressNotice(!fragment.gameState.isPlaying())
    }

    /**
     * 未在游戏中时重发 StartGame
     */
    private fun resendStartGameIfIdle(fragment: WaWaTikTokFragment) {
        if (!fragment.gameState.isPlaying()) {
            fragment.resendStartGame()
        }
    }

    /**
     * 重启游戏任务回调：仍处于刚点击开始状态时回到 IDLE
     */
    private fun onRestartGameDone(fragment: WaWaTikTokFragment) {
        // Only a start still waiting for its first response is reverted. Any later status is left
        // as it is.
        if (fragment.gameState.isJustClickStarting()) {
            fragment.gameState.status = GameState.GameStatus.IDLE
        }
        fragment.dismissLoadingProgress()
        fragment.showLoadingGame(false, 0L)
    }

    /**
     * 弹出召唤弹窗（摆娃娃逻辑）
     */
    private fun showCallDollDialog() {
        var callType: Int
        val dollName: String
        val resetTip: String
        // Call types are 5 for welfare in game, 1 for a one-time put in game, 3 for a normal put
        // in game and 2 otherwise. welfarePutDoll is checked before isPutDoll.
        if (gameState.isWholePlaying()) {
            if (infos.roomInfo.welfarePutDoll == 1) {
                resetTip = infos.roomInfo.welfareTip
                callType = 5
                dollName = "福利摆娃娃"
            } else if (infos.roomInfo.isPutDoll == 2) {
                resetTip = infos.roomInfo.resetTip
                callType = 1
                dollName = "游戏中一次性摆娃娃"
            } else {
                resetTip = infos.roomInfo.resetTip
                callType = 3
                dollName = "摆娃娃"
            }
        } else {
            resetTip = infos.roomInfo.resetTip
            if (infos.roomInfo.isPutDoll == 2) {
                dollName = "观众端一次性摆娃娃"
            } else {
                dollName = "摆娃娃"
            }
            callType = 2
        }

        // 已进入抓取阶段时直接呼叫
        if (gameState.isAtLeast(GameState.GameStatus.CATCHING)) {
            settleDoll(callType)
            return
        }

        // 弹出摆娃娃确认弹窗
        val str = if (callType == 5) "福利" else "复位"
        val title = "${str}摆娃娃"
        APPUtils.messageDialog = MessageDialog
            .newInstance()
            .setLayoutRes(R.layout.em)
            .setTitle(title)
            .setMsg(resetTip)
            .setOnClickListener { view -> onCallClick(this, callType, dollName, view) }
            .setOnCancelListener { view -> onCallCancelClick(dollName, view) }
            .setCanceledOnOutside(false)
            .setButton("取消", "呼叫")
        APPUtils.messageDialog.show(childFragmentManager, "PUT")
        LogUtil.dx("弹出召唤${dollName}弹窗")
    }

    /**
     * 开始霸机：记录霸机日志并进入 BAJI 状态
     */
    private fun startBaji(timeout: Long) {
        // A new baji starts only while no begin dialog is held. The record restarts with a single
        // 1.
        if (bajiBeginDialog == null) {
            MyContext.bajiRecord.clear()
            MyContext.bajiRecord.add(1)
            gameState.setStatus(GameState.GameStatus.BAJI)
            showBoxBuyDialog(timeout)
        }
    }

    /**
     * 开始结算倒计时
     */
    @JvmName("startSettleClock")
    internal fun startSettleClock() {
        val binding = viewBinding ?: return
        // The clock's maximum is callLimitTime and it counts down from callLeftTime.
        binding.settleClock.setMax(infos.roomInfo.callLimitTime)
        binding.settleClock.setLeftSecs(infos.roomInfo.callLeftTime)
        binding.settleClock.setTimeFinishListener { resetCallLeftTime(this) }
        binding.settleClock.start()
    }

    private fun onCallClick(fragment: WaWaTikTokFragment, i: Int, content: String, view: View) {
        // 点击召唤小哥哥
        fragment.settleDoll(i)
        LogUtil.dx("召唤${content}弹窗：点击召唤小哥哥")
    }

    private fun onCallCancelClick(content: String, view: View) {
        // 点击取消召唤
        LogUtil.dx("召唤${content}弹窗：点击取消召唤")
    }

    /**
     * 发送霸机日志
     */
    private fun sendBaJiLog(i: Int) {
        // With an empty record nothing is sent and no dialog appears.
        if (MyContext.bajiRecord == null || MyContext.bajiRecord.isEmpty()) {
            LogUtil.dx("sendBaJiLog 是空的")
            return
        }
        // Any of the codes -2, -4, -5 or -6 shows the overtime dialog, and the log is still sent
        // afterwards.
        if (MyContext.bajiRecord.contains(-2) || MyContext.bajiRecord.contains(-4) || MyContext.bajiRecord.contains(-5) || MyContext.bajiRecord.contains(-6)) {
            showOvertimeDialog(i)
        }
        val sb = StringBuilder()
        // The record is joined with commas, so [1, -2, 3] becomes "1,-2,3".
        MyContext.bajiRecord.forEachIndexed { index, num ->
            sb.append(num.toInt())
            if (index != MyContext.bajiRecord.size - 1) {
                sb.append(",")
            }
        }
        val orderId = bajiRecordId
        // Without an order id the log is not sent, but the record is still cleared below.
        if (!orderId.isNullOrEmpty()) {
            val logStr = sb.toString()
            val service = App.retrofit.create(DollService::class.java)
            val call = service.sendHoldMachineLog(orderId, logStr)
            call.enqueue(object : Tcallback<BaseEntity<Any>>() {
                override fun onCallback(result: BaseEntity<Any>?, code: Int) {
                }
            }.acceptNullData(true))
        }
        MyContext.bajiRecord.clear()
    }

    /**
     * 显示成功/失败弹窗——SuccessFailNewDialog.newInstance
     */
    private fun showSuccessFailDialog() {
        val chipUrl = infos.roomInfo.icon
        ImageUtil.loadInto(this, chipUrl, viewBinding?.chipImg)
        // The dialog is built once. While the field is non-null, later calls only reload the chip
        // image.
        if (successFailDialog == null) {
            successFailDialog = SuccessFailNewDialog.newInstance(0, this)
            playSoundEffect(4)
            successFailDialog?.setDollName(infos.roomInfo.name)
            if (infos.roomInfo.coinType == 1) {
                val parseInt = App.myAccount.data.silverCoin.toInt()
                // For silver rooms, setSilverIsEnough(true) is called only when silver coins fall
                // below the price.
                if (parseInt < infos.roomInfo.price.toInt()) {
                    successFailDialog?.setSilverIsEnough(true)
                }
            }
            successFailDialog?.setDollImage(bgmName)
            successFailDialog?.setLeftTime(10)
            successFailDialog?.setCatchType("7")
            successFailDialog?.showAllowingLoss(childFragmentManager, "success")
        }
    }

    /**
     * 更新收藏状态——setActivated + setText
     */
    private fun updateCollectionState() {
        viewBinding?.ivCollection?.isActivated = infos.roomInfo.collectionDoll
        viewBinding?.ivCollection?.text = if (infos.roomInfo.collectionDoll) "已收藏" else "收藏"
    }

    /**
     * 调整视频布局——ConstraintLayout.LayoutParams topToBottom/bottomToTop/dimensionRatio
     */
    private fun adjustVideoLayout(binding: FrWawaNewRoomBinding, fragment: WaWaTikTokFragment) {
        // View heights are 0 before layout. For example, 1920 - 150 - 600 leaves 1170.
        val remainingHeight =
            App.screen_height - binding.toolbar.getHeight() - binding.svBottom.getHeight()
        val params = binding.txVideoView.getLayoutParams() as ConstraintLayout.LayoutParams
        if (fragment.infos.roomInfo.cameraAdjust == 1) {
            // -1 is ConstraintLayout.LayoutParams.UNSET, which removes the constraint.
            params.bottomToBottom = -1
            params.bottomToTop = binding.svBottom.getId()
            // With a 1080 width, 1080 * 16 / 9 = 1920 >= 1170. The top constraint is dropped and
            // the view is pinned above the bottom bar at 9:16.
            if ((App.screen_width * 16.0f) / 9.0f >= remainingHeight) {
                params.topToBottom = -1
                params.dimensionRatio = "9:16"
            }
        } else {
            // Otherwise the video spans from the toolbar to the bottom bar with no fixed ratio.
            params.topToBottom = binding.toolbar.getId()
            params.bottomToTop = -1
            params.bottomToBottom = binding.svBottom.getId()
            params.dimensionRatio = null
        }
    }

    private var catchDrawableRes = catchButtonRes
    private var restoreTime = 0L
    private var playType: PlayTypeEntity? = null
    private var flagY = false
    private var flagE = false
    private var overlayView: View? = null
    private val bajiQueryResult: MutableLiveData<Boolean> get() = isBajiQueryResult

    private fun resetGame() {
        App.restartGameRunner.clear()
        showLoadingGame(false, 0L)
    }

    /**
     * 加载游戏主页面资料
     */
    private fun loadRoomInfo() {
        reqFirstGameWindow()
        requestQuickPay(0, null)

        App.retrofit.create(DollService::class.java).reqBajiItem()
            .enqueue(object : Tcallback<BaseEntity<HoldMachine>>() {

                override fun onCallback(entity: BaseEntity<HoldMachine>?, code: Int) {
                    // A code of zero or below counts as failure, and the previous bajiData is
                    // kept.
                    if (code <= 0) return
                    bajiData = entity?.data?.list
                }
            })

        App.retrofit.create(DollService::class.java)
            .reqAdService("dy",
                AdLiteral.Position.Room.ordinal,
                AdLiteral.Scene.Page.ordinal,
                infos.roomInfo.roomId)
            .enqueue(object : Tcallback<BaseEntity<AdServiceInfo>>() {

                override fun onCallback(entity: BaseEntity<AdServiceInfo>?, code: Int) {
                    if (code <= 0) return

                    val floatList = entity?.data?.floatList
                    // A missing or empty float list hides the welfare panel. Otherwise only the
                    // first entry is used.
                    if (floatList.isNullOrEmpty()) {
                        hide(viewBinding?.clWelfare)
                        return
                    }

                    adInfo = floatList[0]
                    show(viewBinding?.clWelfare)
                    // adInfo was assigned a non-null value just above, on the same callback.
                    ImageUtil.loadInto(this@WaWaTikTokFragment, adInfo!!.adImage, viewBinding?.ivWelfare)
                    viewBinding?.tvWelfareTop?.text = adInfo!!.topTitle
                    viewBinding?.tvWelfareBottom?.text = adInfo!!.topSubtitle
                }
            })
    }

    private fun settleDoll(type: Int) {
        App.retrofit.create(DollService::class.java)
            .reqPutDoll(infos.roomInfo.dollId, infos.roomInfo.roomId, type)
            .enqueue(object : Tcallback<BaseEntity<Any>>() {

                override fun onCallback(entity: BaseEntity<Any>?, code: Int) {
                }
            }.acceptNullData(true))
    }

    private fun updateUserFlow() {

        bajiRecordId = infos.user.flow
        sendStartGame(infos.user.leftTime)
        sendGameLog(24, "")
    }

    private fun savePlayGuide(guide: PlayGuide?) {
        val playGuide = PlayGuide()
        playGuide.userId = Account.curUid()
        playGuide.playShow = 1
        // Requires playType to be set before the call, otherwise this throws.
        playGuide.playTypeId = playType!!.playTypeId
        // A null guide means no stored row yet, so insert. Otherwise the same userId/playTypeId
        // row is updated.
        if (guide == null) {
            AppDatabase.getInstance(App.mContext).playGuideDao().insert(playGuide)
        } else {
            AppDatabase.getInstance(App.mContext).playGuideDao().update(playGuide)
        }
    }

    private fun shareToDY() {

        // The overlay is only present once the share image view exists. Until then the user gets a
        // retry toast and nothing is drawn.
        if (overlayView == null) {
            showToast(1, "分享图正在生成中，请稍候再试！")
            return
        }

        val viewW: Int = overlayView!!.measuredWidth
        val viewH: Int = overlayView!!.measuredHeight
        // Caps the share image at 750 px wide. A view with a measured width of 0 makes the
        // division below throw.
        val targetW: Int = 750.coerceAtMost(viewW)
        // Multiplying before dividing keeps integer precision. A 1080×1920 view gives targetW 750
        // and targetH 750*1920/1080 = 1333. Views narrower than 750 keep their own size.
        val targetH: Int = targetW * viewH / viewW

        val bitmap: Bitmap = Bitmap.createBitmap(targetW, targetH, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).run {
            // Scales the canvas so the full view fits into the smaller bitmap. When no downscale
            // is needed, the ratio stays exactly 1.
            val ratio: Float = if (targetW == viewW) 1.0f else targetW.toFloat() / viewW
            scale(ratio, ratio)
            overlayView!!.draw(this)
        }

        // The bitmap is rendered before the permission prompt, so the saved image reflects the
        // screen as it was when sharing started.
        XXPermissions.with(this@WaWaTikTokFragment)
            .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .request(object : OnPermissionCallback {

                override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                    super.onDenied(permissions, doNotAskAgain)
                    showToast(1, "存储权限被拒绝，无法使用分享功能！")
                }

                @SuppressLint("CheckResult")
                override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                    val outputPath: File? = FileUtil.getOutputPath(fragmentActivity, Environment.DIRECTORY_PICTURES)
                    // A millisecond timestamp gives each share its own file name in the pictures
                    // folder.
                    val file: File = File(outputPath, System.currentTimeMillis().toString() + ".png")
                    try {
                        // `use` closes the stream even if compress throws. The gallery entry is
                        // added only after the PNG bytes are written. Any failure is only printed,
                        // and the code below still runs.
                        FileOutputStream(file).use {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
                            FileUtil.addImage(fragmentActivity.contentResolver, file.absolutePath)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    val drawableId = if (infos.roomInfo.catchType == 6) R.drawable.to else R.drawable.tn

                    Glide.with(this@WaWaTikTokFragment)
                        .asBitmap()
                        .load(drawableId)
                        .into(object : CustomTarget<Bitmap>() {

                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            }

                            override fun onLoadCleared(placeholder: Drawable?) {
                            }
                        })
                }
            })
    }

    private fun beginBaodiTime(basicRewardEntity: BasicRewardEntity?) {
        // 先存到实体类
        infos.user.guaranteed = basicRewardEntity
        // 是否显示
        if (basicRewardEntity == null || basicRewardEntity.leftTime <= 0 || basicRewardEntity.isShow != 1) return
        // The entity is stored even when it is not shown, so infos.user.guaranteed always holds
        // the latest value, null included.
        viewBinding?.let {
            show(it.baodiFrame)
            hide(it.baoClipWindow)

            // Cancelling first ensures only one countdown runs when this is called again.
            cancelBaodiTimer()
            // With no catches left, the earlier text stays as it was.
            if (basicRewardEntity.leftCatch > 0) {
                it.tvBaodi.text = Html.fromHtml(context?.getString(R.string.s8, basicRewardEntity.leftCatch))
            }

            // leftTime is in seconds. For example, 30 becomes a 30000 ms countdown ticking once
            // per second.
            autoGiveUpTimer = object : CountDownTimer(basicRewardEntity.leftTime * 1000L, 1000L) {

                override fun onTick(millisUntilFinished: Long) {
                }

                override fun onFinish() {
                }
            }
            autoGiveUpTimer?.start()
        }
    }

    private fun createBajiInfo(): WaWaListInfo {
        return WaWaListInfo().apply {
            dollId = infos.roomInfo.dollId.toInt()
            roomId = infos.roomInfo.roomId
            machineId = infos.roomInfo.machineId
            setStatus(2)
        }
    }


    private fun showWelfare(visible: Boolean) {
        if (visible && adInfo != null) {
            val tag = viewBinding?.clWelfare?.tag
            // The tag works as a visibility flag. The first show sets it to true, and after that
            // the panel appears only while the tag is still true.
            if (tag is Boolean) {
                if (tag) show(viewBinding?.clWelfare)
            } else {
                show(viewBinding?.clWelfare)
                viewBinding?.clWelfare?.tag = true
            }
        } else {
            hide(viewBinding?.clAddress)
        }
    }

    private fun setGameFlow(flowKey: String) {
        gameState.gameInfo.flow = flowKey
        bajiRecordId = flowKey
        gameState.gameInfo.roomId = infos.roomInfo.roomId
        gameState.gameInfo.dollId = infos.roomInfo.dollId.toInt()
        gameState.gameInfo.machineId = infos.roomInfo.machineId
        gameState.gameInfo.roomFirstCatchShareAwardNumber = infos.roomInfo.roomFirstCatchShareAwardNumber
        // elapsedRealtime is monotonic, so the start time is not affected by wall-clock changes.
        gameState.gameInfo.startTime = SystemClock.elapsedRealtime()
        gameState.setFlowKey(gameState.gameInfo, flowKey)
    }

    private fun showBoxBuyDialog(restoreTime: Long) {
        // Only one box-buy dialog is allowed; this method never clears the field.
        if (showBoxBuyDialog != null) return

        bajiActive = false
        MyContext.bajiRecord.add(2)
        showBoxBuyDialog = ShowBoxBuyDialog.newInstance(infos.roomInfo.machineId)
        showBoxBuyDialog?.run { if (restoreTime > 0) setRestoreTime(restoreTime) }
        // bajiResult must already be initialized here. A non-empty bajiOrderId marks the order as
        // successful.
        showBoxBuyDialog?.setOrderSuccess(!TextUtils.isEmpty(bajiResult.bajiOrderId))
        showBoxBuyDialog?.showAllowingLoss(childFragmentManager, "showbox")
        // LiveData.setValue must run on the main thread.
        bajiQueryResult.value = true
    }

    private fun cancelBaodiTimer() {
        autoGiveUpTimer?.cancel()
        autoGiveUpTimer = null
    }

    private fun resetChipStar() {
        viewBinding?.let {
            handler.removeMessages(0x41C)
            it.lottieChipStar.progress = 0f
            it.lottieChipStar.cancelAnimation()
        }
    }

    private fun showBajiSuccess(leftTime: Int) {
        // Earlier baji dialogs are closed first so they do not stack under the success dialog.
        smallBajiDialog?.cancel()
        smallBajiDialog?.dismissAllowingStateLoss()
        bajiQueryDialog?.dismissAllowingStateLoss()

        gameState.setStatus(GameState.GameStatus.BAJIRESULT)
        dismissDialogs()

        sendGameLog(24, "")

        LogUtil.dx("准备显示霸机成功弹框")

        // Only the first success dialog is created; later calls skip showing.
        if (bajiSuccessDialog == null) {
            bajiSuccessDialog = BajiSuccessDialog.newInstance(this)
            bajiSuccessDialog!!.setLeftTime(leftTime)
            bajiSuccessDialog!!.showAllowingLoss(childFragmentManager, "success")
        }
        // Temporary order ids are cleared once the success result has been handled.
        bajiResult.tempOrderId.clear()
    }

    private fun showBaoDiDialog(entity: BasicRewardEntity?) {
        // A null entity shows no dialog and leaves baoDiDialog unchanged.
        if (entity != null) {
            baoDiDialog = BaoDiDialog.newInstance(entity)
            baoDiDialog?.showAllowingLoss(childFragmentManager, null)
        }
    }

    private fun openGiftList() {
        val giftListDialog = GiftListDialog.newInstance(infos.roomInfo.dollId, false, cachedTag, infos.roomInfo.mixDollNum)
        giftListDialog.showAllowingLoss(childFragmentManager, null)
    }

    private fun hideReadyGoAnimated(animate: ViewPropertyAnimator) {
        hide(viewBinding?.ivReadyGo)
        animate.scaleX(1f).scaleY(1f)
    }

    private fun cancelPlayTimer() {
        playTimer?.cancel()
        playTimer = null
    }

    private fun setPlayEnabled(enabled: Boolean) {
        // The disabled state swaps in a fixed image. The label text depends only on roomInfo, not
        // on the count argument.
        viewBinding?.rlCatchDoll?.setImageResource(if (enabled) catchDrawableRes
        else R.drawable.e8)
        updateCatchCountText(0)
    }

    private fun closeRoom() {
        fragmentActivity.finish()
    }

    private fun updateCatchCountText(count: Int) {
        val str: String
        // dollType 2 shows the free-play limit. Otherwise the price is shown, with coinType 0 as
        // gold and any other value as silver.
        if (infos.roomInfo.dollType == 2) {
            str = "免费玩次数：" + infos.roomInfo.trialLimitNum
        } else {
            if (infos.roomInfo.coinType == 0) {
                str = infos.roomInfo.price.toString() + "金币/次"
            } else {
                str = infos.roomInfo.price.toString() + "银币/次"
            }
        }
        viewBinding?.tvCatchCount?.text = str
    }

    private fun resetCatchImage() {
        viewBinding?.rlCatchDoll?.setImageResource(catchDrawableRes)
        updateCatchCountText(0)
    }

    private fun onChangeDollClick(data: GameStartSendIq, changeDollId: GameStartQuery) {
        val p = WaWaListInfo()
        p.setRoomId(data.roomid)
        p.setDollId(changeDollId.changeDollId.toInt())
        // The new room is opened with autoStart set for the changed doll.
        p.autoStart = true
        WaWaLiveRoomActivity.start(fragmentActivity, p)
    }

    private var stateFlag = false
    // ==================== 抓娃娃效果相关 ====================

    private val songArray = bgmFileName              // 背景音乐文件路径

    private var bgmName: String = ""
    private val labels = soundFiles


    private fun startGameAfterResult(fragment: DialogFragment) {
        LogUtil.dx("结果弹窗-开始游戏")

        // Set to true here, while a start from the button clears it, so later handling can tell a
        // retry from a fresh start.
        dialogPending = true
        chipSelected = false

        if (fragment is SuccessFailNewDialog) {
            // A retry from the result dialog reuses that dialog's buttonLeftTime; every other
            // dialog falls back to 10.
            sendStartGame(fragment.buttonLeftTime)
        } else {
            sendStartGame(10L)
        }

    }

    private fun resetDollImage(catchTime: Int) {
        viewBinding?.rlCatchDoll?.setImageResource(R.drawable.e1)
        updateCatchCountText(catchTime)
    }

    // 银币不足但余额足够时先弹窗，否则直接开始游戏
    private fun checkBalanceBeforeStart() {
        if (infos.roomInfo.coinType == 1 && getGameState().isIdle()) {
            // Prompts only when silver coins fall short of the price but the amount, scaled by
            // 100, covers it. Example: price 500, silverCoin 300, amount 5 gives 300 < 500 and 500
            // >= 500, so the dialog is shown.
            if (App.myAccount.data.silverCoin.toInt() < infos.roomInfo.price.toInt() && App.myAccount.data.amount.toInt() * 100 >= infos.roomInfo.price.toInt()) {
                showContinuousCatchDialog()
                return
            }
        }
        startGame()
    }

    // ==================== 工具方法 ====================
    // 播放音效
    // ==================== 音效播放 ====================
    private fun playSoundEffect(effectIndex: Int) {
        // Effects follow the same switch as the background music.
        if (!isMusicEnabled) return

        // 创建或重置音效播放器
        if (effectPlayer == null) {
            effectPlayer = MediaPlayer()
        }
        var afd: AssetFileDescriptor? = null
        val file = labels[effectIndex]
        try {
            // 从assets目录获取指定音效文件

            afd = App.mContext.resources.assets.openFd(file)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The player is reused across calls, so it is reset to the idle state before a new data
        // source is set.
        effectPlayer?.reset()
        try {
            // 设置音效路径并预加载
            effectPlayer?.setDataSource(afd!!.fileDescriptor, afd!!.startOffset, afd!!.length)

            afd?.close()
            effectPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
            // Playback starts only once the asynchronous prepare has finished.
            effectPlayer?.setOnPreparedListener {
                effectPlayer?.start()
                effectPlayer?.setVolume(0.5f, 0.5f)
            }

            effectPlayer?.prepareAsync()

            // 音效播放完成后自动清理
            effectPlayer?.setOnCompletionListener {
                effectPlayer?.stop()
                effectPlayer?.release()
                effectPlayer = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    // 显示霸机开始弹窗
    private fun showBajiBeginDialog(time: Int) {
        // The record is cleared and reseeded on every call, even when a dialog is already showing.
        MyContext.bajiRecord.clear()
        MyContext.bajiRecord.add(1)
        // Only one begin dialog exists at a time. The state becomes BAJI only when it is created.
        if (bajiBeginDialog == null) {

            getGameState().status = GameState.GameStatus.BAJI

            bajiBeginDialog = BajiBeginDialog.newInstance(this).apply {
                leftTime = time
            }
            bajiBeginDialog!!.showAllowingLoss(childFragmentManager, null)
        }

    }

    private fun startGame() {
        if (getGameState().isIdle()) {
            LogUtil.dx("点击开始按钮-开始游戏 ")
            dialogPending = false
            showLoadingProgress()
            sendStartGame(10L)
            APPUtils.reportEvent("room_play")
        } else {
            showToast(1, "对方下机后才可以上机哦~")
        }
    }

    /**
     * 余额不足充值弹窗
     */
    private fun showFastChargeDialog() {
        if (fastChargeDialog == null) {
            // Throws if purchaseEntities is still null.
            fastChargeDialog = FastChargeDialog.newInstance(purchaseEntities!!)
            // Clearing the reference on dismiss lets the next call show the dialog again.
            fastChargeDialog!!.setOnDismissListening { _ -> fastChargeDialog = null }
                .showAllowingLoss(childFragmentManager, null)
        }

    }

    // ==================== 资源清理 ====================
    // 统一清理所有对话框
    private fun dismissAllDialogs() {

        // Listeners are removed before dismissing, so this bulk close does not run their dismiss
        // callbacks.
        successFailDialog?.setOnDismissListening(null)
        successFailDialog?.dismissAllowingStateLoss()
        successFailDialog = null

        failDialog?.setOnDismissListening(null)
        failDialog?.dismissAllowingStateLoss()
        failDialog = null

        freeSuccessDialog?.setOnDismissListening(null)
        freeSuccessDialog?.dismissAllowingStateLoss()
        freeSuccessDialog = null

        bajiSuccessDialog?.setOnDismissListening(null)
        bajiSuccessDialog?.dismissAllowingStateLoss()
        bajiSuccessDialog = null

        messageDialog?.dismissAllowingStateLoss()
    }

    /**
     * 收藏/取消收藏娃娃
     */
    private fun toggleCollect() {
        if (!infos.roomInfo.canCollect) {
            showToast(1, "该娃娃暂不支持收藏")
            return
        }
        showLoadingProgress()
        val lastCollectionStatus = if (infos.roomInfo.collectionDoll) 1 else 0
        val retrofit = App.retrofit.create(DollService::class.java)
        retrofit.collect(infos.roomInfo.dollId, 1 - lastCollectionStatus)
            .enqueue(object : Tcallback<BaseEntity<JSONObject>>() {
                override fun onCallback(obj: BaseEntity<JSONObject>?, code: Int) {
                    dismissLoadingProgress()
                    if (code > 0) {
                        // 1 - lastCollectionStatus flips 0 and 1. The local state changes only
                        // when code > 0, so a failed request leaves the icon and flag as they
                        // were.
                        infos.roomInfo.collectionDoll = 1 - lastCollectionStatus == 1
                        updateCollectionState()
                        val successText =
                            if (infos.roomInfo.collectionDoll) "娃娃收藏成功" else "已取消收藏娃娃"
                        showToast(1, successText)
                    }
                }
            }.acceptNullData(true))
    }

    /**
     * 播放背景音乐（支持循环播放）
     */
    private fun playMusic() {
        viewBinding?.ivMusic?.isSelected = isMusicEnabled

        // A paused player resumes where it stopped. A player that is already playing falls through
        // and the track is reloaded from the start.
        if (mediaPlayer != null && !mediaPlayer!!.isPlaying) {
            mediaPlayer?.start()
            return
        }
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer()
        }
        try {
            val afd = App.mContext.resources.assets.openFd(songArray)
            mediaPlayer?.reset()
            mediaPlayer?.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
            afd.close()
            mediaPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
            mediaPlayer?.setOnPreparedListener {
                mediaPlayer?.start()
                mediaPlayer?.setVolume(0.5f, 0.5f)
            }
            mediaPlayer?.prepareAsync()
            // Seeking to 0 and restarting on completion makes the track loop.
            mediaPlayer?.setOnCompletionListener {
                mediaPlayer?.seekTo(0)
                mediaPlayer?.start()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /** 已经重玩的次数 */
    private var reserveCount: Int = 0
    private var recordTime: Long = 0L
    private var positions: IntArray? = null
    private var isRoomBound = false
    private var dollPreviewShown = false
    private var dollCoverUrl: String = ""
    private var qipaoDrawableRes = 0

    /** Binds the room data to the views and restores the game state of the current user. */
    private fun bindRoomViews(binding: FrWawaNewRoomBinding) {
        // The work in this block runs only on the first bind. Later binds, after isRoomBound is
        // set at the end, only refresh the views.
        if (!isRoomBound) {
            App.myAccount.data.amount = getInfos().user.amount
            if (Account.isNewUser() && MMKV.defaultMMKV().decodeBool("user_qipao_tips" + Account.curUid(), true)) {
                qipaoDrawableRes = R.drawable.e4
                show(binding.ivQipao)
                showQipaoTip(true)
            }
            // childFragmentManager needs an attached fragment. commitAllowingStateLoss keeps the
            // replace from throwing after the state has been saved.
            if (isAdded) {
                requestPlayType()
                catchLayoutFragment = CatchLayoutFragment.newInstance()
                val transaction: FragmentTransaction = childFragmentManager.beginTransaction()
                transaction.replace(R.id.lw, catchLayoutFragment!!, "catch").commitAllowingStateLoss()
            }
            if (getInfos().roomInfo.isMix == 1 && getInfos().roomInfo.roomAutoSelect == 0) {
                // The key is per user. The flag is set before the dialog is shown, so the tip
                // appears at most once even if the dialog is lost.
                if (TextUtils.equals(MMKV.defaultMMKV()
                        .decodeString("isShowMixTipGuide_" + App.myAccount.data.userId, "0"), "0")) {
                    MMKV.defaultMMKV().encode("isShowMixTipGuide_" + App.myAccount.data.userId, "1")
                    MessageDialog.newCleanIns().setTitle("\u6e29\u99a8\u63d0\u793a").setCloseShow(false)
                        .setMsg(getString(R.string.pf)).singleButton()
                        .setButton("", "\u6211\u77e5\u9053\u4e86").showAllowingLoss(childFragmentManager, null)
                }
            } else if (getInfos().roomInfo.catchType == 6) {
                requestFanShang()
            }
            if (getInfos().roomInfo.isGrab == 1 && getInfos().user.status < 3) {
                show(binding.ivDz)
            } else {
                hide(binding.ivDz)
            }
        }
        ImageUtil.loadInto(this, getInfos().roomInfo.icon, binding.civImg)
        val dollCover: String = getInfos().roomInfo.dollCover
        dollCoverUrl = dollCover
        if (TextUtils.isEmpty(dollCover)) {
            dollCoverUrl = getInfos().roomInfo.icon
        }
        MyContext.gameState.roomId = getInfos().roomInfo.roomId
        MyContext.gameState.dollId = getInfos().roomInfo.dollId
        binding.tvRoomNum.text = String.format("No.%s", getInfos().roomInfo.machineId)
        binding.tvDollName.text = getInfos().roomInfo.name
        if (getInfos().roomInfo.shakePaws == 1) {
            show(binding.ivSzhua)
        } else {
            hide(binding.ivSzhua)
        }
        // Rooms with dollType 2 always show price "0". onStartClick asks for confirmation on the
        // same type.
        if (getInfos().roomInfo.dollType == 2) {
            getInfos().roomInfo.price = "0"
        }
        if (getInfos().roomInfo.totalTradingValue > 0) {
            show(binding.baoClipWindow)
            // Only the current gamer sees the raw current/total value. For example, 3 and 10 give
            // text ending in "3/10".
            if (getInfos().gamers != null && TextUtils.equals(getInfos().gamers.username, App.myAccount.data.userId)) {
                binding.tvBaojia.text = ("\u4fdd\u5939\u503c\uff1a" + getInfos().roomInfo.currentTradingValue + "/"
                        + getInfos().roomInfo.totalTradingValue)
            } else {
                resetBaojiaText()
            }
        } else {
            hide(binding.baoClipWindow)
        }
        // Passes true only on the first bind.
        refreshChipCount(!isRoomBound)
        updateAnnounce()
        binding.tvPoint.text = when (getInfos().roomInfo.catchType) {
            6 -> "\u4e00\u756a\u8d4f\u5956\u54c1"
            7 -> ("\u5a03\u5a03" + getInfos().roomInfo.score + "\u79ef\u5206\n\u788e\u7247"
                    + getInfos().roomInfo.fragmentScore + "\u79ef\u5206")
            else -> "\u53ef\u5151" + getInfos().roomInfo.score + "\u79ef\u5206"
        }
        updateCatchCountText(0)
        binding.tvGold.text = APPUtils.showBiCoinNum(getInfos().user.amount)
        binding.tvSilver.text = APPUtils.showBiCoinNum(getInfos().user.silverCoin)
        binding.tvRevive.text = App.mContext.getString(R.string.nx, getInfos().user.reviveAmount)
        if (getInfos().gamers != null) {
            setPlaying(true)
            ImageUtil.loadImg(binding.cvAvatar, getInfos().gamers.avatar)
            // The "@mk" suffix makes up the IM user id, the same form used as "from" in
            // sendGameCommand().
            binding.tvPeopleName.text = APPUtils.handUserNick(getInfos().gamers.username + "@mk",
                getInfos().gamers.nick)
        } else {
            setPlaying(false)
        }
        val status = getInfos().user.status
        when (status) {
            0 -> resetToIdle()
            1 -> {
                setPlayEnabled(false)
                getGameState().setStatus(GameState.GameStatus.WATCH)
            }
            3 -> {
                // The server says the user is playing, but the local state does not. This rebuilds
                // the start result from the room info and feeds it through onEventMainThread() as
                // if it had arrived over IM.
                if (!getGameState().isPlaying()) {
                    switchKeyboard(false)
                    val iq = GameStartSendIq()
                    iq.roomid = getInfos().roomInfo.roomId
                    iq.dollId = getInfos().roomInfo.dollId
                    iq.query = GameStartQuery()
                    iq.query.flow = getInfos().user.flow
                    iq.query.guaranteeCatch = GameStartSendIq.GuaranteeCatch()
                    iq.type = "result"
                    iq.query.callMachineLeftTime = getInfos().roomInfo.callLeftTime
                    iq.query.welfarePutDoll = getInfos().roomInfo.welfarePutDoll
                    // The server gives leftTime in seconds, for example 12 becomes 12000 ms.
                    countdownMs = getInfos().user.leftTime * 1000L
                    if (getInfos().user.leftTime == 0) {
                        showCatchEnd(true)
                    }
                    onEventMainThread(iq)
                } else {
                    getGameState().setStatus(GameState.GameStatus.PLAY)
                }
                setGameFlow(getInfos().user.flow)
            }
            4, 5 -> {
                // Status 5 with autoStart only updates the flow. Otherwise the result is queried
                // once, and only when no success or fail dialog is already showing.
                if (status == 5 && getInfos().autoStart) {
                    updateUserFlow()
                } else {
                    resetGame()
                    switchKeyboard(false)
                    getGameState().setStatus(GameState.GameStatus.CATCHING)
                    showCatchEnd(true)
                    if (successFailDialog == null && failDialog == null) {
                        bajiRecordId = getInfos().user.flow
                        getGameState().setFlowKey(getGameState().gameInfo, getInfos().user.flow)
                        queryGameResult(getInfos().user.flow)
                    } else {
                        getGameState().setStatus(GameState.GameStatus.RESULT)
                    }
                }
            }
            6 -> {
                if (getInfos().autoStart) {
                    updateUserFlow()
                } else if (messageDialog != null) {
                    // With a message dialog open, this return skips everything after the status
                    // switch: autoStart is not cleared, isRoomBound is not set, and the preview
                    // and guarantee views are not refreshed.
                    return
                }
            }
            7 -> {
                resetGame()
                getGameState().setStatus(GameState.GameStatus.BAJI)
                // If the server sends an empty flow, the flow key stored in the game state is used
                // instead.
                bajiRecordId = if (TextUtils.isEmpty(getInfos().user.flow))
                    getGameState().getFlowKey(getGameState().gameInfo) else getInfos().user.flow
                handleBajiResult(getInfos().user.holdMachineType, getInfos().user.orderId,
                    getInfos().user.leftTime.toLong())
            }
            8 -> {
                if (getGameState().isJustClickStarting()) {
                    // A start click is already in progress, so this returns before resetGame() and
                    // also skips the rest of the binding, the same way status 6 does.
                    return
                }
                resetGame()
                showBajiSuccess(getInfos().user.leftTime)
            }
            else -> {}
        }
        if (getGameState().isWatching()) {
            switchKeyboard(true)
        }
        updateClockView(getInfos().roomInfo.welfarePutDoll > 0, getInfos().roomInfo.isPutDoll == 2)
        // autoStart is consumed by a single bind, so a rebind will not start the game again.
        getInfos().autoStart = false
        isRoomBound = true
        onRoomViewsBound()
        var cover: String = getInfos().roomInfo.dollCover
        if (TextUtils.isEmpty(cover)) {
            cover = getInfos().roomInfo.icon
        }
        // The preview is added to the activity content once per fragment. This happens only when
        // there is a cover image and the status is below 3, meaning not yet in a game.
        if (!dollPreviewShown && !TextUtils.isEmpty(cover) && status < 3) {
            (fragmentActivity as BaseActivity<*, *>).supportFragmentManager.beginTransaction()
                .add(android.R.id.content, DollPreview.newInstance(getInfos().roomInfo)).commitAllowingStateLoss()
            dollPreviewShown = true
        }
        beginBaodiTime(getInfos().user.guaranteed)
    }

    /** Sends an operation command to the doll machine over IM, as long as a game flow exists. */
    private fun sendGameCommand(command: String) {
        val flowKey = getGameState().getFlowKey(getGameState().gameInfo)
        // Commands go out only with a real flow. An empty flow, or "0", only writes a log, and the
        // command is dropped.
        if (!flowKey.isNullOrEmpty() && !TextUtils.equals(flowKey, "0")) {
            // Each command gets a fresh 8-character iq id.
            val id = APPUtils.getRandomCharAndNumr(8)
            // The message goes from userId@mk to machineId@doll, carrying the command and the flow
            // of the current game.
            IMClient.getIns()
                .sendMessage("<iq id=\"" + id + "\" type=\"set\" from=\"" + App.myAccount.data.userId
                        + "@mk\" to=\"" + getInfos().roomInfo.machineId + "@doll\" roomid=\"" + getInfos().roomInfo.roomId
                        + "\">\t<query xmlns=\"jabber:iq:doll:operatDoll\">\t\t<req>" + command + "</req>\t\t<flow>" + flowKey
                        + "</flow>\t</query></iq>")
            logGameCommand(command)
            return
        }
        LogUtil.dx("\u6e38\u620f\u6307\u4ee4flowInfo \u4e3a\u7a7a")
    }

    /** Shows the fail dialog once. */
    private fun showFailDialog(iq: GameResultIq) {
        // The fail dialog is created only when the field is null. This method never clears it.
        if (failDialog == null) {
            failDialog = FailDialog.newInstance(this)
            playSoundEffect(3)
            failDialog!!.reserveCount = reserveCount
            failDialog!!.leftTime = iq.hit.leftTime
            failDialog!!.showAllowingLoss(childFragmentManager, "fail")
        }
    }

    /** Shows or hides the "entering game" loading views of the live room. */
    private fun showLoadingGame(visible: Boolean, delayMs: Long) {
        // The restart task lives exactly as long as the loading views are shown.
        if (visible) {
            postRestartGame(delayMs)
        } else {
            cancelRestartGame()
        }
        if (visible) {
            // liveRoomActivity must be set before this is called.
            show(liveRoomActivity!!.tvLoadingGame, liveRoomActivity!!.ivLoadingGame, liveRoomActivity!!.tvLoading)
            LogUtil.dx("GameReadyDialog:\u663e\u793a \u201c\u4e0d\u8981\u8d70\u5f00\uff0c\u6b63\u5728\u8fdb\u5165\u6e38\u620f...\u201d")
        } else {
            hide(liveRoomActivity!!.tvLoadingGame, liveRoomActivity!!.ivLoadingGame, liveRoomActivity!!.tvLoading)
            LogUtil.dx("GameReadyDialog:\u5173\u95ed \u201c\u4e0d\u8981\u8d70\u5f00\uff0c\u6b63\u5728\u8fdb\u5165\u6e38\u620f...\u201d")
        }
    }

    private fun loadPlayGuide() {
        // Without a play type there is no guide to look up.
        if (playType == null) {
            return
        }
        AppExecutors.diskIO().execute { showPlayGuideIfNeeded(this) }
    }

    /** Opens the next room, keeping the current doll or taking the one from the change notice. */
    private fun startNextRoom(iq: NextDollChangeIq, useCurrentDoll: Boolean, autoStart: Boolean) {
        val info = WaWaListInfo()
        info.setRoomId(iq.query.roomId)
        val dollId: String
        if (useCurrentDoll) {
            dollId = getInfos().roomInfo.dollId
        } else {
            val query: NextUserIq = iq.query
            // When req is 0, the doll from the notice is used; otherwise changeDollId is used.
            dollId = if (query.req == 0) iq.dollId else query.changeDollId
        }
        // dollId must be a decimal integer string, or toInt throws NumberFormatException.
        info.setDollId(dollId.toInt())
        info.autoStart = autoStart
        WaWaLiveRoomActivity.start(fragmentActivity, info)
    }

    /** Handles the start click; free dolls ask for confirmation first. */
    private fun onStartClick() {
        if (getGameState().isPlaying()) {
            showToast(1, App.mContext.getString(R.string.rr))
            return
        }
        // A second click within 600 ms is ignored.
        if (!NoFastClickUtils.isFastClickNoDelay(600)) {
            if (getInfos().roomInfo.dollType == 2) {
                MessageDialog.newInstance().setLayoutRes(R.layout.eq)
                    .setButton("\u5148\u4e0d\u73a9", "\u7acb\u5373\u4f53\u9a8c")
                    .setOnClickListener { view -> onRetryClick(this, view) }
                    .showAllowingLoss(childFragmentManager, null)
            } else {
                checkBalanceBeforeStart()
            }
        }
    }
}
