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
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.PointF
import android.view.animation.AccelerateDecelerateInterpolator
import com.talrera.module.chipCompose.IChipComposeListener
import com.talrera.module.wwj.AddWxWelfareDialog
import com.talrera.view.BizierEvaluator
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import com.talrera.bean.other.MachineInfo
import com.talrera.bean.other.ShangChiBean
import com.talrera.compose.kt.responseWeb
import com.talrera.module.fanshang.FanShangEnterDialog
import com.talrera.util.Base64
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import androidx.lifecycle.lifecycleScope
import com.talrera.bean.other.NewAppealInfo
import com.talrera.compose.util.ToastUtil
import com.talrera.module.chipCompose.ComposeDollDialog
import com.talrera.module.common.LimitTimeLiveRoomDialog
import com.talrera.module.fanshang.FanShangDialog
import com.talrera.module.wwj.DollsDetailDialog
import com.talrera.module.wwj.GameTutorialActivity
import com.talrera.module.wwj.LivePlayShowDialog
import com.talrera.module.wwj.RecommendListDialog
import com.dorsavik.minisdk.MiniManager
import kotlinx.coroutines.launch
import android.view.MotionEvent
import com.talrera.bean.im.MiniPaySuccess
import com.talrera.bean.live.RoomReserveIq
import com.talrera.compose.bean.TRTCStatistics
import com.ss.bytertc.engine.type.ConnectionState
import com.talrera.bean.EventTypes
import com.talrera.bean.im.GameStartError
import com.talrera.bean.im.OnePutWawa
import com.talrera.bean.live.GameStatusIq
import com.talrera.bean.live.MachineErrorIq
import com.talrera.bean.live.StartNoticeIq
import android.content.DialogInterface
import com.talrera.bean.im.HoldMachineContent
import com.talrera.bean.im.Query
import com.talrera.bean.other.MyLeBiBean
import com.ss.bytertc.engine.UserInfo
import com.ss.bytertc.engine.data.RemoteStreamKey
import com.ss.bytertc.engine.data.VideoFrameInfo
import com.ss.bytertc.engine.handler.IRTCRoomEventHandler
import kotlin.jvm.functions.Function1

/**
 * 娃娃机直播间
 */
class WaWaTikTokFragment : BaseKotlinFragment<FrWawaNewRoomBinding>(), MyIRTCVideoEventListener,
    View.OnTouchListener, ITwoBtnClick2Listener,View.OnClickListener {

    /**
     * Counts down the user's time in a round. The GameStartSendIq handler starts it with
     * countdownMs and a 1000 ms interval, and cancelPlayTimer stops it and drops the reference.
     */
    inner class PlayTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        /**
         * When the time runs out the claw drops on its own: finishCatch(true) sends Catch just as
         * a press of the catch control does, and only its log line marks it as automatic.
         */
        override fun onFinish() {
            finishCatch(true)
        }

        override fun onTick(millisUntilFinished: Long) {
            // Integer division truncates, so 29400 ms left shows as 29s and the last partial
            // second shows as 0s.
            viewBinding?.tvEndTime?.text = "${millisUntilFinished / 1000}s"
        }
    }

    /**
     * Holds the catchId of the latest GameResultIq for this room and doll; GiftListDialog receives
     * it when the user picks a style after a mix-room win.
     */
    private var cachedTag: String? = null
    /**
     * Stored per user under the userId plus wwj_music key; while false, playSoundEffect returns at
     * once and updateMusicState pauses the background player.
     */
    private var isMusicEnabled = true
    /**
     * Cleared when updateVideoPlayback resumes the video.
     */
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

    /**
     * Held while the hold-machine begin dialog is open; startBaji and showBajiBeginDialog create a
     * new one only while this is null, and dismissDialogs and onClickLeftBtn reset it.
     */
    private var bajiBeginDialog: BajiBeginDialog? = null
    /**
     * Background-music player: looped by playMusic, paused in onStop and released in onDestroy.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Short sound-effect player; it releases itself and goes back to null after each effect, so
     * playSoundEffect builds a new one the next time.
     */
    private var effectPlayer: MediaPlayer? = null
    private val mainHandler2 = Handler(Looper.getMainLooper())
    /**
     * Set once bindRoomViews finishes and cleared when a doll change re-enters the room; until
     * then the start click branch in onClick ignores taps.
     */
    private var isFirstGameShown = false
    /**
     * Whether this user holds a reservation; reserveDoll sets it from the server reply and
     * checkSubscribeRank reads it for catch type 5 rooms.
     */
    private var isReserved = false
    private var gameHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
        }
    }

    /**
     * Starts true so the first onStart skips resuming the video; onStart then sets it false, so
     * every later onStart resumes the video that onStop paused.
     */
    private var enabled = true
    /**
     * Baodi countdown; cancelBaodiTimer cancels it and drops the reference, so a new one never
     * runs next to an old one.
     */
    private var autoGiveUpTimer: CountDownTimer? = null
    private var firstEnter = true
    private var position = 0

    /**
     * First floatList entry of the room-page ad response; its link opens on tap, and showWelfare
     * shows the banner only while this is non-null.
     */
    private var adInfo: AdServiceInnerInfo? = null

    /**
     * Kept so onUserLeave can rejoin the RTC room with the same handler after the machine's stream
     * user leaves.
     */
    private var roomEventHandler: MyIRTCRoomEventHandler? = null
    private var playTimer: PlayTimer? = null
    /**
     * Armed by onClickLeftBtn with type 1 and consumed once, either by giveUpDoll when no round is
     * pending or by a failed baodi request, each of which then asks for the pop-up ad.
     */
    private var isPlayAgainEnabled = false
    /**
     * Together with lastTouchTime, remembers the last released control so onTouch can drop a
     * second ACTION_DOWN on the same view within 10 ms.
     */
    private var lastTouchViewId = 0

    /**
     * Reset to 0 by finishCatch.
     */
    internal var catchRound = 0
    private var isCatchFinished = false

    private var catchPending = false

    /**
     * Set by startGameAfterResult when a new round starts from a result dialog and cleared by
     * startGame; giveUpDoll uses it to choose between the baodi request and the pop-up ad.
     */
    private var dialogPending = false

    private var animatorSet: AnimatorSet? = null
    private var showBoxBuyDialog: ShowBoxBuyDialog? = null
    private var smallBajiDialog: SmallBajiDialog? = null
    private var fastChargeDialog: FastChargeDialog? = null
    internal var countDownTimer: CountDownTimer? = null
    /**
     * Set in initData by casting the host activity; showLoadingGame and checkCoinsOrFreeRoom
     * dereference it with !!, so they rely on initData having run.
     */
    private var liveRoomActivity: WaWaLiveRoomActivity? = null
    /**
     * While null, requestDailyCharge falls back to the plain recharge tip instead of
     * FastChargeDialog; initData resets it to null.
     */
    internal var purchaseEntities: List<PurchaseEntity>? = null
    private var lastClickTime = 0L
    /**
     * Shared slot for the next-doll dialog and the reserve-cannot-play dialog; their dismiss
     * listeners set it back to null, which showNextDollChangeDialog needs before it builds
     * another.
     */
    private var messageDialog: MessageDialog? = null
    private var purchaseList: List<PurchaseEntity>? = null
    /**
     * Put into its container during the first bindRoomViews; a result that was neither a win nor a
     * guaranteed catch is passed to its show method.
     */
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
    /**
     * Hold-machine offer from reqSmallBajiItem; null until loaded, and a 2053 MsgEvent clears it
     * after the first hold success.
     */
    private var firstGameData: FirstGameWindow.Data? = null
    private var isStarted = false
    private var pendingText: String? = null
    private var bajiQueryDialog: BajiQueryDialog? = null
    private val bgmFileName = "room.mp3"
    private var countDownMillis = 30000L
    private var currentText = ""
    /**
     * Order state of the current hold purchase: bajiOrderId is the raw comma list, tempOrderId its
     * de-duplicated parts, and shouldWait makes the next showBajiQueryDialog call return without
     * showing anything.
     */
    private var bajiResult = BajiResultInfo()
    private val stateLiveData = MutableLiveData<Boolean>()
    /**
     * Initial catch-button image; catchDrawableRes starts from it, and setPlayEnabled(true) and
     * resetCatchImage show it.
     */
    private var catchButtonRes = com.zalnelin.quzhua.R.drawable.e3
    private var audienceUsers: MutableList<AudienceBaseInfo.AudienceUser> = ArrayList()
    /**
     * Index order is fixed by the callers: 0 for taps and moves, 1 in finishCatch, 2 when a round
     * starts, 3 in showFailDialog and 4 for a win dialog.
     */
    private val soundFiles = arrayOf("dianji.mp3", "xiazhua.mp3", "szqqready.mp3", "shibai.mp3", "shengli.mp3")

    /**
     * Lazy because it needs fragmentActivity; first touched in requestOther when the RecyclerView
     * gets its adapter and item decoration.
     */
    private val audienceAdapter by lazy {
        AudienceAdapter(fragmentActivity, com.zalnelin.quzhua.R.layout.fy)
    }

    companion object {
        /**
         * Message code that startPing puts on handler.
         */
        private const val MSG_PING = 2000
        private const val CODE_CATCH_START = 1020
        private const val CODE_CATCH_END = 1040
        private const val CODE_BAJI_WAIT = 1050
        private const val CODE_SUBSCRIBE_OK = 1051
        private const val CODE_SUBSCRIBE_FULL = 1052
        private const val ONE_SECOND = 1000
        private const val ONE_MINUTE = 60000L

        /**
         * The EnterRoomInfo goes into the lateinit field rather than into the empty argument
         * Bundle, so infos must be set this way before initData reads it.
         */
        @JvmStatic
        fun newInstance(info: EnterRoomInfo): WaWaTikTokFragment {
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
            wwj.mediaPlayer?.stop()
            wwj.mediaPlayer?.release()
            wwj.mediaPlayer = null
            // mediaPlayer is null at this point, so playMusic builds and prepares a fresh looping
            // player instead of resuming.
            wwj.playMusic()
        }

        /** Shows the play guide of the room's play type once per user; runs off the main thread. */
        private fun showPlayGuideIfNeeded(wwj: WaWaTikTokFragment) {
            val dao = AppDatabase.getInstance(App.mContext).playGuideDao()
            val uid = Account.curUid()
            // playType is non-null here because loadPlayGuide returns early when it is null.
            val play = dao.getUserPlayRoom(uid, wwj.playType!!.playTypeId)
            // The guide shows only for a user with no stored record or one whose playShow is 0,
            // and only while no round is in progress and the fragment is still attached.
            if ((play == null || play.playShow == 0) && !wwj.getGameState().isPlaying() && wwj.isAdded) {
                if (!TextUtils.isEmpty(wwj.playType?.bigGuideImg) && !TextUtils.isEmpty(wwj.playType?.smallGuideImg)) {
                    PlayRoomGuideDialog.newInstance(wwj.playType).showAllowingLoss(wwj.childFragmentManager, null)
                }

                // The record is written even when an image is missing and no dialog opened, so the
                // check above fails for this user and play type from then on.
                wwj.savePlayGuide(play)
            }
        }
		private fun clearCoinRoomDialog(fragment: WaWaTikTokFragment, dialog: DialogInterface) {
			fragment.messageDialog3 = null
		}
		
		private fun onCoinRoomHintRestClick(view: View) {
			LogUtil.dx("银币房间，银币不足，金币充足的弹窗：点击休息一下")
		}
		
		private fun onBajiTimeoutHintClick(view: View) {
			LogUtil.dx("霸机超时提示弹窗：点击休息一下")
		}
		
		private fun onCoinRoomHintCloseClick(view: View) {
			LogUtil.dx("银币房间，银币不足，金币充足的弹窗：点击关闭")
		}
		
		private fun clearSmallBajiDialog(fragment: WaWaTikTokFragment, dialogInterface: DialogInterface) {
			fragment.smallBajiDialog = null
		}
		
		private fun clearSmallBajiDialogOnCancel(fragment: WaWaTikTokFragment, dialogInterface: DialogInterface) {
			fragment.smallBajiDialog = null
		}
		
		private fun onNextDollCancel(fragment: WaWaTikTokFragment, view: View) {
			fragment.giveUpMachine()
		}
		
		private fun invokeBooleanCallback(callback: Function1<Any?, Unit>, value: Any?) {
			callback.invoke(value)
		}
		
		private fun clearNormalChargeDialog(fragment: WaWaTikTokFragment, dialogInterface: DialogInterface) {
			fragment.messageDialog = null
		}
		
		private fun onNormalChargeHintCloseClick(view: View) {
			LogUtil.dx("普通充值提示弹窗：点击关闭")
		}
		
		/**
		 * Used as the settle clock's finish listener; with callLeftTime at 0, updateClockView no
		 * longer starts the clock again.
		 */
		private fun resetCallLeftTime(fragment: WaWaTikTokFragment) {
			fragment.infos.roomInfo.callLeftTime = 0
		}
		
		private fun showSelectSuccessToast(view: View) {
			showToast(1, "选款成功，可前往我的娃娃列表查看")
		}
		
		private fun onRecordDialogDismiss(fragment: WaWaTikTokFragment, dialogInterface: DialogInterface) {
			fragment.resetBajiResult()
		}
		
		private fun clearGiftListDialog(fragment: WaWaTikTokFragment, dialogInterface: DialogInterface) {
			fragment.giftListDialog = null
		}
		
		private fun addAnchorVideoView(fragment: WaWaTikTokFragment) {
			// Binds the remote stream of the user named by machineId to txVideoView; viewBinding
			// must still exist when the UI-thread task runs.
			TikTokLiveManager.addAnchorVideo(fragment.infos.roomInfo.machineId, fragment.viewBinding!!.txVideoView)
		}
		
		private fun clearFastChargeDialog(fragment: WaWaTikTokFragment, dialogInterface: DialogInterface) {
			fragment.fastChargeDialog = null
		}
		
		private fun startMediaPlayer(fragment: WaWaTikTokFragment, player: MediaPlayer) {
			fragment.mediaPlayer?.start()
		}
		
		/**
		 * Confirm action of the free-doll dialog in onStartClick; it runs the same balance check
		 * as a paid start.
		 */
		private fun onRetryClick(fragment: WaWaTikTokFragment, view: View) {
			fragment.checkBalanceBeforeStart()
		}
		
		private fun finishActivityOnCloseClick(fragment: WaWaTikTokFragment, view: View) {
			fragment.fragmentActivity.finish()
		}
		
		private fun finishActivityOnBackClick(fragment: WaWaTikTokFragment, view: View) {
			fragment.fragmentActivity.finish()
		}
		
		private fun clearNormalChargeDialogOnCancel(fragment: WaWaTikTokFragment, dialogInterface: DialogInterface) {
			fragment.messageDialog = null
		}
		
		/**
		 * Confirm action of showReserveDialog; it shows the loading view and sends the reservation
		 * request.
		 */
		private fun onCatchButtonClick(fragment: WaWaTikTokFragment, view: View) {
			fragment.reserveGame()
		}
    }

    /**
     * Releases the machine on the server and picks a follow-up offer. With no round pending from a
     * result dialog and a status below PLAY, an armed isPlayAgainEnabled asks for the pop-up ad
     * once; otherwise the pending flag is cleared and, while the baodi panel is hidden, baodi data
     * of type 1 is requested.
     */
    private fun giveUpDoll(){
        if (!dialogPending && !getGameState().isAtLeast(GameState.GameStatus.PLAY)) {
            if (isPlayAgainEnabled) {
                isPlayAgainEnabled = false
                requestPopUpAd()
            }
        } else {
            dialogPending = false
            val vb = viewBinding
            val effective = vb != null && vb.baodiFrame.visibility == View.GONE
            if (effective) reqBaodiData(1)
        }

        // Order ids of any earlier hold purchase no longer apply once the machine is given up.
        bajiResult.tempOrderId.clear()
        App.retrofit.create(DollService::class.java).giveUp(infos.roomInfo.machineId)
            .enqueue(object : Tcallback<BaseEntity<GiveUpKeepEntity?>?>() {
                override fun onCallback(t: BaseEntity<GiveUpKeepEntity?>?, code: Int) {
                    if (code > 0) {
                        // onGiveUpKeep ignores a null body and any reply that arrives while a
                        // round is in progress.
                        onGiveUpKeep(t?.data)
                    }
                }
            }.acceptNullData(true).showToast(false))
    }

    /**
     * Fetches the user's queue rank before reserving. Only catch type 5 rooms ask for
     * confirmation, when a rank of 0 or more comes back while isReserved is false here, since a
     * new reservation replaces the old one.
     */
    private fun checkSubscribeRank(){
        App.retrofit.create(DollService::class.java).reqSubscribeRankInfo()
            .enqueue(object : Tcallback<BaseEntity<YuyueInfo?>?>() {
                override fun onCallback(t: BaseEntity<YuyueInfo?>?, code: Int) {
                    if (code > 0) {
                        if (infos.roomInfo.catchType == 5) {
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

    /**
     * The address button's selected state decides whether the notice expands or retracts; onClick
     * flips that state before calling here.
     */
    private fun toggleAnnounce(){
        val vb = viewBinding
        if (vb != null) {
            if (vb.ivAddressButton.isSelected) vb.tvAnnounce.expand() else vb.tvAnnounce.retract()
        }
    }

    /**
     * Toggles this user's reservation: 1 adds one while isReserved is false, 0 cancels the current
     * one, and the reply decides the new isReserved and the catch-button image.
     */
    private fun reserveDoll(){
        val disconnectCodes = ArrayList<Int>()
        disconnectCodes.add(1317)
        disconnectCodes.add(2101)
        disconnectCodes.add(506)
        val isAddReserve = if (!isReserved) 1 else 0
        App.retrofit.create(
            DollService::class.java
        ).reqReserveData(infos.roomInfo.machineId, isAddReserve, infos.roomInfo.dollId)
            .enqueue(object : Tcallback<BaseEntity<ReserveBaseInfo.ReserveInfo?>?>() {
                override fun onCallback(t: BaseEntity<ReserveBaseInfo.ReserveInfo?>?, code: Int) {
                    dismissLoadingProgress()
                    if (code > 0) {
                        // For example, isReserved false sends 1, so a success sets isReserved to
                        // true; a cancel sends 0 and sets it false.
                        isReserved = isAddReserve  == 1
                        val dat = t?.data
                        if (dat != null) {
                            if (isReserved) {
                                // Marks this room as the one the user waits in, through
                                // MyContext.gameState.liveInfo; the cancel branch and several
                                // handlers clear it again.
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
                        // A failed call with a body always drops the reservation flag; then 2101
                        // returns the room to IDLE, 1317 shows the cannot-play dialog and 506
                        // offers a recharge and shows the queue size.
                        if (t == null) return
                        if (isReserved) isReserved = false
                        when (t.code) {
                            2101 -> {
                                getGameState().setStatus(GameState.GameStatus.IDLE)
                                setPlayEnabled(true)
                                MyContext.gameState.clearLiveInfo()
                            }
                            1317 -> {
                                showReserveCannotPlay()
                            }
                            506 -> {
                                requestDailyCharge()
                                showCatchImage(infos.user.subscribeNum)
                            }
                        }
                    }
                }
            })
    }

    /**
     * Offered when a silver-coin room lacks silver but the gold balance would cover the price; the
     * right button starts the round anyway through startGame.
     */
    private fun showContinuousCatchDialog() {
        MessageDialog.newInstance().setLayoutRes(com.zalnelin.quzhua.R.layout.dg)
            .setImageSrc(com.zalnelin.quzhua.R.drawable.rc).setMsg("连续抓取，会更容易抓中娃娃")
            .setButton("休息一下", "用金币游戏").setCloseShow(true)
            .setOnCancelListener { }
            .setOnClickListener {
                startGame()
                LogUtil.dx("银币房间，银币不足，金币充足的弹窗：点击用金币游戏")
            }.setOnCloseListener { }
            .showAllowingLoss(childFragmentManager, "")
        LogUtil.dx("银币房间，银币不足，金币充足的提示弹窗")
    }

    /**
     * Called from sendBaJiLog when the record holds a timeout or give-up code; code -1 suppresses
     * the dialog and the overtime tag keeps only one open at a time.
     */
    private fun showOvertimeDialog(code: Int) {
        bajiQueryDialog?.dismissAllowingStateLoss()
        // A start in progress wins: nothing is recorded or shown, not even the -5 entry.
        if (getGameState().isClickStarting()) return

        bajiResult.tempOrderId.clear()
        sendGameLog(25, "")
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

        // The -5 entry lands in bajiRecord before sendBaJiLog builds its string, so the uploaded
        // log includes it.
        if (!MyContext.bajiRecord.contains(-4)) MyContext.bajiRecord.add(-5)
    }

    private fun reqFirstGameWindow() {
        App.retrofit.create(DollService::class.java).reqSmallBajiItem(App.platForm)
            .enqueue(object : Tcallback<BaseEntity<FirstGameWindow.Data?>?>() {
                override fun onCallback(t: BaseEntity<FirstGameWindow.Data?>?, code: Int) {
                    // Cached for requestDailyCharge and showSmallBajiDialog; the latter fetches it
                    // itself while it is still null.
                    if (code > 0) firstGameData = t?.data
                }
            })
    }

    /**
     * 请求房间碎片数量
     */
    private fun refreshChipCount(isRotateReq: Boolean) {
        // Only catch type 7 rooms show a chip counter; other rooms send no request.
        if (infos.roomInfo.catchType != 7) return
        App.retrofit.create(DollService::class.java).reqRoomChipCount(infos.roomInfo.dollId)
            .enqueue(object : Tcallback<BaseEntity<RoomChipInfo>?>() {
                override fun onCallback(t: BaseEntity<RoomChipInfo>?, code: Int) {
                    if (code <= 0) return
                    if (t == null) return
                    val vb = viewBinding ?: return
                    show(vb.clChip)
                    // For example, 3 fragments of 10 shows 3/10, stops a running star and, with
                    // isRotateReq, swings the counter; 10 of 10 starts the full animation unless
                    // the star is already playing.
                    vb.tvChipCount.text = "${t.data.getFragmentNum()}/${t.data.getTotal()}"

                    if (t.data.getFragmentNum() >= t.data.getTotal()) {
                        if (!vb.lottieChipStar.isAnimating()) {
                            doChipFullAnimation()
                        }
                    } else {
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
        // An empty orderId means no purchase order came back; that case never has time subtracted
        // below.
        val hasErrorCode = TextUtils.isEmpty(orderId)
        bajiResult.bajiOrderId = orderId
        if (!TextUtils.isEmpty(orderId)) {
            // For example, a,b,b, splits into a, b, b and a trailing empty part; dropLastWhile
            // removes the empty part and the LinkedHashSet keeps a then b.
            val arr = orderId.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
            bajiResult.tempOrderId = LinkedHashSet(
                listOf(*arr)
            )
        }

        var remainingTime = remainingTime
        var showQueryDialog = true
        // With an order and at most 30 seconds left, the purchase dialogs are skipped and the
        // query overlay is shown for the remaining time instead.
        if (!hasErrorCode && remainingTime <= 30) {
            showQueryDialog = false
        } else {
            // shouldWait makes the next showBajiQueryDialog call return silently, so the query
            // overlay does not cover the purchase dialog about to open.
            bajiResult.shouldWait = true
            if (!hasErrorCode) {
                // With an order, 30 seconds come off: 90 becomes 60 for the dialog below, while an
                // empty order keeps, say, 45 as it is.
                remainingTime -= 30
            }
            // Code 536 goes through the hold-machine box dialog; any other code uses the small
            // hold offer.
            if (code == 536) {
                startBaji(remainingTime)
            } else {
                showSmallBajiDialog(remainingTime)
            }
        }

        if (!showQueryDialog) {
            showBajiQueryDialog(remainingTime)
        }
    }

    /**
     * 游戏进行中每日充值和首充特惠对话框
     */
    private fun requestDailyCharge() {
        // Log type 28 marks the recharge offer against the current flow; sendGameLog skips it when
        // no flow id exists.
        sendGameLog(28, "")
        LogUtil.dx("请求每日充值特惠")
        // A promotional hold offer takes precedence; it opens with isEndTime true and no give-up
        // callback, unlike the one built in showSmallBajiDialog.
        if (firstGameData != null && firstGameData!!.isPromoteCharge) {
            if (smallBajiDialog == null) {
                firstGameData!!.isEndTime = true
                smallBajiDialog = SmallBajiDialog.newInstance(
                    fragmentActivity, firstGameData, infos.roomInfo.machineId, null
                )
                smallBajiDialog!!.setPaySuccess(!TextUtils.isEmpty(bajiResult.bajiOrderId))
                smallBajiDialog!!.setOnDismissListening { smallBajiDialog = null }
                smallBajiDialog!!.showAllowingLoss(childFragmentManager, "")
            }
        } else {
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
    /**
     * Message codes used on it in this class: 2000 from startPing, 1000 ten seconds after a catch
     * and removed when the result arrives, 1040 posted in requestOther and removed once a round
     * starts, 1050 after a chip swing, 1051 after a chip win, and 1020 and 1052, which are only
     * removed.
     */
    val handler: Handler = FragmentMessageHandler(this, Looper.getMainLooper())
    /**
     * A getter instead of an initializer: chipFullRunnable is declared further down, so reading it
     * during construction would still give null, while the getter reads it at call time.
     */
    private val chipStarRunnable: Runnable get() = chipFullRunnable

    private fun showSmallBajiDialog(time: Long) {
        // A time of 0 or less falls back to 60 seconds.
        val itemTime = if (time > 0) time else 60
        // The elvis runs the request only while firstGameData is null; its callback stores the
        // data, or an empty Data on failure, and calls this method again with the same time.
        firstGameData ?: App.retrofit.create(DollService::class.java).reqSmallBajiItem(App.platForm).enqueue(object : Tcallback<BaseEntity<FirstGameWindow.Data>>() {
            override fun onCallback(t: BaseEntity<FirstGameWindow.Data>?, code: Int) {
                if (code > 0) {
                    firstGameData = t?.data
                }
                if (firstGameData == null) firstGameData = FirstGameWindow.Data()
                showSmallBajiDialog(itemTime)
            }
        })
        // Without data yet, the callback above finishes the work when the reply arrives.
        if (firstGameData == null) return
        // An offer without a product id has nothing to sell, so the plain hold box dialog is used
        // instead.
        if (firstGameData!!.productId.isNullOrEmpty()) {
            startBaji(itemTime)
            return
        }
        // The hold log starts over with step 1 each time this offer opens.
        MyContext.bajiRecord.clear()
        MyContext.bajiRecord.add(1)
        isCancel = false
        gameState.status = GameState.GameStatus.BAJI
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
            // Fires the one-shot observer set in requestOther, which clears shouldWait and tries
            // the query overlay with -1.
            isBajiQueryResult.value = true
        }
    }

    private fun requestLimitData() {
        // The formatted date keys the daily flag below, so the automatic quick-charge prompt opens
        // at most once a day per user.
        val date = TransitionTime.formartTime(System.currentTimeMillis())
        //当天每个自然场只存一次
        var isShow = MMKV.defaultMMKV().decodeBool("wawa_show_quick_charge" + Account.curUid() + date, true)
        if (isShow && !TextUtils.isEmpty(App.myAccount.data.amount)
                && !TextUtils.isEmpty(infos.roomInfo.price)
        ) {
            // Only a gold balance below the room price keeps the prompt: amount 50 and price 100
            // keep it, amount 120 drops it.
            isShow = isShow && (App.myAccount.data.amount.toInt() < infos.roomInfo.price.toInt())
        }
        App.retrofit.create(DollService::class.java).getTimeOutData("first").enqueue(object : Tcallback<BaseEntity<TimeOutEntity>>() {
            override fun onCallback(t: BaseEntity<TimeOutEntity>?, code: Int) {
                if (code > 0) {
                    val data = t!!.data

                    // The tag carries the TimeOutEntity to the click branch that opens
                    // LimitTimeLiveRoomDialog.
                    viewBinding?.consLimitBuy?.tag = data
                    show(viewBinding?.consLimitBuy)
                    viewBinding?.tvLimitPrice?.text = "充" + data.price + "元"
                    viewBinding?.tvLimitGold?.text = "得" + data.productAmount + "金币"

                    if (data.showTimeOut == 1) {
                        show(viewBinding?.tvTimeOut)
                        // Any earlier countdown is cancelled so two timers never write to
                        // tvTimeOut; the label counts timeOutSec seconds.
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
                        // The daily flag is spent before the banner is clicked, so a later call on
                        // the same day does not open it again; performClick runs the banner's
                        // onClick branch only while the user is below PLAY.
                        MMKV.defaultMMKV().encode("wawa_show_quick_charge" + Account.curUid() + date, false)
                        //未排队,未游戏
                        if (!gameState.isAtLeast(GameState.GameStatus.PLAY)) viewBinding?.consLimitBuy?.performClick()
                    }
                } else {
                    //限充活动失败,走原来的弹窗
                    if (isShow) {
                        // When the limited offer fails, the quick-pay item is requested instead
                        // and message 1040 is removed from handler.
                        requestQuickPay(0, date)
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

    /**
     * Applies the server's state after a give-up: with others queued the user watches, otherwise
     * the machine is idle for this user; a running round is left alone.
     */
    private fun onGiveUpKeep(data: GiveUpKeepEntity?) {
        if (data == null) return
        if (gameState.isPlaying()) {
            return
        }
        isInPlay = false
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
        // Only when a flow id was recorded: a one-time put-doll mark (2) is dropped and the clock
        // is recomputed as for a non-playing user.
        bajiRecordId.takeUnless { it.isNullOrEmpty() }?.let {
            if (infos.roomInfo.isPutDoll == 2) {
                infos.roomInfo.isPutDoll = 0
            }
            updateClockView(false, false)
        }
    }

    /**
     * true shows the start controls, false shows the joystick; the shake control appears only when
     * the room has shakePaws 1.
     */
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
            if (infos.roomInfo.shakePaws == 1) {
                show(viewBinding!!.ivSzhua2)
            } else {
                hide(viewBinding!!.ivSzhua2)
            }
            LogUtil.d("直播间游戏操作键盘")
        }
    }

    /**
     * Reloads the room and replaces infos wholesale; socket true, used after a doll change, leaves
     * the current RTC room before joining again.
     */
    private fun requestEnterRoom(socket: Boolean) {
        val ignoreCode: MutableList<Int> = ArrayList()
        ignoreCode.add(1317)
        App.retrofit.create(DollService::class.java).reqEnterRoom(
                infos.roomInfo.dollId,
                infos.roomInfo.roomId
        )
                .enqueue(object : Tcallback<BaseEntity<EnterRoomInfo>>() {
                    // Success rejoins and rebinds; a 1317 reply instead shows the activity's
                    // cannot-play dialog and posts a 2045 MsgEvent.
                    override fun onCallback(t: BaseEntity<EnterRoomInfo>?, code: Int) {
                        if (code > 0) {
                            if (t != null) {
                                infos = t.data
                                if (socket) TikTokLiveManager.leaveRoom()
                                // A new MyIRTCRoomEventHandler is created here, while
                                // roomEventHandler keeps the one from initData for onUserLeave.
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

    private fun giveUpMachineAndShowOffline() {
        giveUpMachine()
        showMachineOfflineDialog()
    }

    //抓取按钮缩放动画
    private fun playCatchDollAnim(status: Boolean) {
        if (status) {
            animatorSet = AnimatorSet()
            // Values 1, 1.1, 1, 0.9, 1 over 800 ms give one grow-and-shrink pulse, repeated until
            // the false branch cancels it.
            val scaleX = ObjectAnimator.ofFloat(viewBinding?.rlCatchDoll, View.SCALE_X, 1f, 1.1f, 1f, 0.9f, 1f)
            val scaleY = ObjectAnimator.ofFloat(viewBinding?.rlCatchDoll, View.SCALE_Y, 1f, 1.1f, 1f, 0.9f, 1f)
            scaleX.repeatCount = ValueAnimator.INFINITE
            scaleY.repeatCount = ValueAnimator.INFINITE
            animatorSet?.playTogether(scaleX, scaleY)
            animatorSet?.duration = 800
            animatorSet?.start()
        } else {
            animatorSet?.cancel()
            // Cancelling leaves the scale wherever the pulse stopped, so it is set back to 1 by
            // hand.
            viewBinding?.rlCatchDoll?.scaleX = 1f
            viewBinding?.rlCatchDoll?.scaleY = 1f
        }
    }

    private var messageDialog2: MessageDialog? = null
    /**
     * Offers the next doll or room; isOpenDialog marks that the user is asked to start right here,
     * which also hides the player strip.
     */
    private fun showNextDollChangeDialog(iq: NextDollChangeIq, isOpenDialog: Boolean, isjoinQueue: Boolean, countDownTime: Long) {
        if (isOpenDialog) {
            isInPlay = false
            setPlaying(isInPlay)
        }
        MyContext.gameState.clearLiveInfo()
        messageDialog2?.dismissAllowingStateLoss()
        // Repeated triggers within 500 ms are ignored, as is a call while this activity is not the
        // current one.
        if (NoFastClickUtils.isFastClick(500)) return
        if (fragmentActivity == null || !MyContext.isCurrentAct(fragmentActivity)) return
        // Only one such dialog at a time; the dismiss listener below puts messageDialog back to
        // null.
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

    /**
     * Saves the current choice, then resumes or builds the background player when enabled, or
     * pauses it when disabled.
     */
    private fun updateMusicState() {
        viewBinding?.ivMusic?.isSelected = isMusicEnabled
        MMKV.defaultMMKV().encode(App.myAccount.data.userId + "wwj_music", isMusicEnabled)
        if (isMusicEnabled) {
            // An existing paused player resumes; a missing or already playing one goes to
            // playMusic.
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

    /**
     * Second stage of initData: the one-minute timers, the music flag, the audience row, the
     * hold-query observer and the ping loop.
     */
    private fun requestOther(view: FrWawaNewRoomBinding) {

        // Message 1040 fires after a minute unless a started round or the limited-offer fallback
        // removes it first.
        handler.sendEmptyMessageDelayed(1040, 60 * 1000)
        isMusicEnabled = MMKV.defaultMMKV().decodeBool(App.myAccount.data.userId + "wwj_music", true)
        view.ivMusic.isSelected = isMusicEnabled

        val layoutManager = LinearLayoutManager(fragmentActivity, LinearLayoutManager.HORIZONTAL, false)
        view.rvPeople.layoutManager = layoutManager
        view.rvPeople.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                val itemPosition = parent.getChildAdapterPosition(view)
                if (itemPosition != audienceAdapter.dataSize - 1) {
                    // A negative right offset of 6 dp makes each avatar overlap the next; the last
                    // item keeps 0 so the row ends flush.
                    outRect.right = -UIUtil.dip2px(App.mContext, 6.0)
                }
            }
        })
        view.rvPeople.adapter = audienceAdapter
        loadAudienceList()
        // Runs once, a minute after setup: it reapplies the music state and sets the status to
        // IDLE.
        mainHandler.postDelayed(chipStarRunnable, 60 * 1000)
        resetBajiResult()
        // One-shot: the first true removes the observer, clears shouldWait and shows the query
        // overlay if an order exists.
        isBajiQueryResult.observe(viewLifecycleOwner) {
            if (it) {
                LogUtil.d("Query0")
                isBajiQueryResult.removeObservers(viewLifecycleOwner)
                bajiResult.shouldWait = false
                showBajiQueryDialog(-1)
            }
        }

        startPing()
    }


    /**
     * Set when the first HoldMachineContent arrives and reset by sendStartGame, showBoxBuyDialog
     * and initData; while set, later hold IQs are ignored and showBajiQueryDialog clears
     * bajiResult instead of showing.
     */
    private var bajiActive: Boolean = false

    private var bajiTime: Long = 0L

    /**
     * Read by both result buttons: true makes the right button refuse a second pick and the left
     * button skip its style prompt; startGameAfterResult and onClickLeftBtn clear it.
     */
    internal var chipSelected: Boolean = false

    private var chipSwingCount: Int = 0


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

    /**
     * startDirectly starts again in this room; otherwise the next room opens, with autoStart
     * passed as useCurrentDoll and that room always asked to start on entry.
     */
    private fun handleNextDollClick(
        startDirectly: Boolean,
        fragment: WaWaTikTokFragment,
        nextUserIq: NextDollChangeIq,
        autoStart: Boolean,
        view: View
    ) {
        if (startDirectly) {
            fragment.tryStartGame()
        } else {
            fragment.startNextRoom(nextUserIq, autoStart, true)
        }
    }

    /**
     * 关闭弹窗（BajiBegin、BoxBuy）
     */
    private fun dismissDialogs() {
        // Both references go back to null so startBaji and showBoxBuyDialog, which only create a
        // dialog while theirs is null, can open them again.
        bajiBeginDialog?.close()
        bajiBeginDialog = null
        showBoxBuyDialog?.dismissAllowingStateLoss()
        showBoxBuyDialog = null
    }

    /**
     * 清空 bajiResult 的订单与等待状态
     */
    private fun resetBajiResult() {
        bajiResult.bajiOrderId = null
        bajiResult.shouldWait = false
        bajiResult.needRectify = false
        // The query dialog reference is dropped but not dismissed; tempOrderId is left to the
        // callers that clear it.
        bajiQueryDialog = null
    }

    /**
     * 检查余额：够则请求免费房间推荐，不够则按当天标记弹出提示
     */
    @JvmName("checkCoinsOrFreeRoom")
    internal fun checkCoinsOrFreeRoom() {
        // Gold balance by default; coinType 1 rooms compare the silver balance instead.
        var balance = App.myAccount.data.amount.toInt()
        if (infos.roomInfo.coinType == 1) {
            balance = (App.myAccount.data.silverCoin.toInt())
        }
        // For example, price 10 with 12 coins asks for a free-room recommendation; 8 coins goes to
        // the quick-pay path.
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
                        if (code <= 0) return
                        // The recommendation is shown only while the user is below PLAY.
                        if (!this@WaWaTikTokFragment.gameState.isAtLeast(GameState.GameStatus.PLAY)) {
                            val data = entity?.data
                            val dialog = RecommendDialog.newInstance(
                                data!!,
                                this@WaWaTikTokFragment.infos.fromType
                            )
                            val roomActivity = this@WaWaTikTokFragment.liveRoomActivity!!
                            dialog.showAllowingLoss(roomActivity.supportFragmentManager, null)
                        }
                    }
                })
        } else {
            val date = TransitionTime.formartTime(System.currentTimeMillis())
            // A per-user, per-day flag that defaults to true; requestQuickPay receives the same
            // date string.
            if (MMKV.defaultMMKV().decodeBool("wawa_over_one_dialog" + Account.curUid() + date, true)) {
                requestQuickPay(1, date)
            }
        }
    }

    /**
     * 重置所有游戏状态到 IDLE
     */
    private fun resetToIdle() {
        // Used when the server says the user can play: start controls, enabled catch button,
        // hidden player strip and a full 30s label.
        switchKeyboard(true)
        gameState.setStatus(GameState.GameStatus.IDLE)
        setPlayEnabled(true)
        hide(viewBinding?.clPeople)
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
        // The same IQ as sendStartGame's; a resend does not change the status or show loading.
        IMClient.getIns().sendObject(gameStartIq())
    }

    /** The game_start IQ for this room; every send, including a resend, gets a fresh random 8-character id. */
    private fun gameStartIq(): GameStartSendIq {
        val gameStartSendIq = GameStartSendIq()
        val gameStartQuery = GameStartQuery()
        gameStartQuery.xmlns = "jabber:iq:doll:gameStart"
        gameStartQuery.req = "StartNew"
        gameStartSendIq.id = APPUtils.getRandomCharAndNumr(8)
        // The sender is userId@mk and the target machineId@doll, the same addressing
        // sendGameCommand uses.
        gameStartSendIq.from = "${App.myAccount.data.userId}@mk"
        gameStartSendIq.to = "${infos.roomInfo.machineId}@doll"
        gameStartSendIq.type = "set"
        gameStartSendIq.roomid = infos.roomInfo.roomId
        gameStartSendIq.dollId = infos.roomInfo.dollId
        gameStartSendIq.query = gameStartQuery
        return gameStartSendIq
    }

    /**
     * 发送开始游戏 IQ
     * @param delay 为 0 时按 10 处理
     */
    private fun sendStartGame(delay: Long) {
        // 0 becomes 10, so the restart task below is never scheduled for 0 seconds; updateUserFlow
        // with leftTime 0, for example, waits 10 seconds.
        var effectiveDelay = delay
        if (effectiveDelay == 0L) effectiveDelay = 10L
        dismissLoadingProgress()
        LogUtil.dx("预备发送开始游戏iq")

        // 发送 game_start IQ
        val gameStartSendIq = gameStartIq()

        // START is set before the IQ goes out; onRestartGameDone and the start-error branch both
        // roll back a start that is still at the just-clicked stage.
        gameState.setStatus(GameState.GameStatus.START)
        // Result dialogs of the last round close before the new round's reply can arrive.
        dismissAllDialogs()
        IMClient.getIns().sendObject(gameStartSendIq)

        // Shows the loading views and schedules restartGameRunnable after effectiveDelay seconds,
        // for example 10 becomes 10000 ms.
        showLoadingGame(true, effectiveDelay)

        // The listener returns to IDLE if the status is still at the just-clicked stage and hides
        // the loading views either way.
        App.restartGameRunner.setTaskListener {
            onRestartGameDone(this)
        }
        App.restartGameRunner.execute()
        // A new round lets the next HoldMachineContent be handled again.
        bajiActive = false
    }

    /**
     * 按公告行数显示或隐藏地址按钮
     */
    private fun adjustAnnounceButtons(binding: FrWawaNewRoomBinding, fragment: WaWaTikTokFragment) {
        val lineCount = binding.tvAnnounce.getTextView().lineCount
        // One or two lines fit without expanding, so the expand and press buttons show only from
        // three lines up.
        when {
            lineCount <= 1 -> fragment.hide(binding.ivAddressButton, binding.ivAddressPress)
            lineCount == 2 -> fragment.hide(binding.ivAddressButton, binding.ivAddressPress)
            else -> fragment.show(binding.ivAddressButton, binding.ivAddressPress)
        }
        // The address bar shows only while no round is in progress.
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
        // Only a start that got no further is rolled back; a round that reached PLAY keeps its
        // status.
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
        // During the user's own round the call type is 5 for a welfare put, 1 for a one-time put
        // (isPutDoll 2) and 3 otherwise; a user not in a round always sends 2.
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
            // Once the claw is down there is no confirmation; the put request goes out at once.
            settleDoll(callType)
            return
        }

        // 弹出摆娃娃确认弹窗
        val kind = if (callType == 5) "福利" else "复位"
        // Only type 5 uses the welfare title; every other type shares the reset title.
        val title = "${kind}摆娃娃"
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
        // Guards on bajiBeginDialog, which showBajiBeginDialog also sets, so only one hold flow
        // opens.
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
        // Max is the room's call limit and the start point its remaining seconds; when it
        // finishes, callLeftTime is zeroed.
        binding.settleClock.setMax(infos.roomInfo.callLimitTime)
        binding.settleClock.setLeftSecs(infos.roomInfo.callLeftTime)
        binding.settleClock.setTimeFinishListener { resetCallLeftTime(this) }
        binding.settleClock.start()
    }

    private fun onCallClick(fragment: WaWaTikTokFragment, callType: Int, content: String, view: View) {
        // 点击召唤小哥哥
        fragment.settleDoll(callType)
        LogUtil.dx("召唤${content}弹窗：点击召唤小哥哥")
    }

    private fun onCallCancelClick(content: String, view: View) {
        // 点击取消召唤
        LogUtil.dx("召唤${content}弹窗：点击取消召唤")
    }

    /**
     * 发送霸机日志
     */
    private fun sendBaJiLog(code: Int) {
        // Nothing to upload without entries, and the record is left as it is.
        if (MyContext.bajiRecord == null || MyContext.bajiRecord.isEmpty()) {
            LogUtil.dx("sendBaJiLog 是空的")
            return
        }
        // Codes -2, -4, -5 and -6 mark a timeout or give-up; the overtime dialog may append -5
        // before the string below is built.
        if (MyContext.bajiRecord.contains(-2) || MyContext.bajiRecord.contains(-4) || MyContext.bajiRecord.contains(-5) || MyContext.bajiRecord.contains(-6)) {
            showOvertimeDialog(code)
        }
        val sb = StringBuilder()
        // For example, [1, 2, -2] becomes 1,2,-2,-5 once showOvertimeDialog has appended -5.
        MyContext.bajiRecord.forEachIndexed { index, num ->
            sb.append(num.toInt())
            if (index != MyContext.bajiRecord.size - 1) {
                sb.append(",")
            }
        }
        val orderId = bajiRecordId
        // The log is sent only with a flow id, but the record is cleared either way.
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
        // Shows a fixed win dialog (type 0, catch type 7, 10 seconds) built from the room info
        // rather than from a GameResultIq.
        val chipUrl = infos.roomInfo.icon
        ImageUtil.loadInto(this, chipUrl, viewBinding?.chipImg)
        if (successFailDialog == null) {
            successFailDialog = SuccessFailNewDialog.newInstance(0, this)
            playSoundEffect(4)
            successFailDialog?.setDollName(infos.roomInfo.name)
            if (infos.roomInfo.coinType == 1) {
                val silverCoin = App.myAccount.data.silverCoin.toInt()
                if (silverCoin < infos.roomInfo.price.toInt()) {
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
        // Screen height minus the toolbar and bottom panel, read after layout through adjustUI's
        // post.
        val remainingHeight =
            App.screen_height - binding.toolbar.getHeight() - binding.svBottom.getHeight()
        val params = binding.txVideoView.getLayoutParams() as ConstraintLayout.LayoutParams
        if (fragment.infos.roomInfo.cameraAdjust == 1) {
            // UNSET removes the constraint.
            params.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            params.bottomToTop = binding.svBottom.getId()
            // For example, a 1080 px wide screen needs 1920 px for a 16:9 picture; with 1700 px
            // left it does not fit, so the top constraint goes and the 9:16 ratio sizes the view
            // from its width, anchored at the bottom.
            if ((App.screen_width * 16.0f) / 9.0f >= remainingHeight) {
                params.topToBottom = ConstraintLayout.LayoutParams.UNSET
                params.dimensionRatio = "9:16"
            }
        } else {
            // Without camera adjust the video fills the space between the toolbar and the bottom
            // of the panel.
            params.topToBottom = binding.toolbar.getId()
            params.bottomToTop = ConstraintLayout.LayoutParams.UNSET
            params.bottomToBottom = binding.svBottom.getId()
            params.dimensionRatio = null
        }
    }

    /**
     * Starts as catchButtonRes and is switched to another image on a new user's first started
     * round.
     */
    private var catchDrawableRes = catchButtonRes
    private var restoreTime = 0L
    /**
     * Set by requestPlayType; loadPlayGuide and the rules branch in onClick read it.
     */
    private var playType: PlayTypeEntity? = null
    /**
     * Toggled by the menu branch in onClick to show or hide the menu icons.
     */
    private var flagY = false
    private var flagE = false
    /**
     * Share card built by drawShareView at startup; shareToDY refuses to run while it is still
     * null.
     */
    private var overlayView: View? = null
    private val bajiQueryResult: MutableLiveData<Boolean> get() = isBajiQueryResult

    private fun resetGame() {
        // Drops any scheduled restart task before hiding the loading views.
        App.restartGameRunner.clear()
        showLoadingGame(false, 0L)
    }

    /**
     * 加载游戏主页面资料
     */
    private fun loadRoomInfo() {
        // Fires the room's side requests in parallel: hold offer, quick-pay item, limited offer,
        // hold items and the page ad.
        reqFirstGameWindow()
        requestQuickPay(0, null)
        requestLimitData()

        App.retrofit.create(DollService::class.java).reqBajiItem()
            .enqueue(object : Tcallback<BaseEntity<HoldMachine>>() {

                override fun onCallback(entity: BaseEntity<HoldMachine>?, code: Int) {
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
                    if (floatList.isNullOrEmpty()) {
                        hide(viewBinding?.clWelfare)
                        return
                    }

                    // Only the first float ad is used.
                    adInfo = floatList[0]
                    show(viewBinding?.clWelfare)
                    ImageUtil.loadInto(this@WaWaTikTokFragment, adInfo!!.adImage, viewBinding?.ivWelfare)
                    viewBinding?.tvWelfareTop?.text = adInfo!!.topTitle
                    viewBinding?.tvWelfareBottom?.text = adInfo!!.topSubtitle
                }
            })
    }

    /**
     * type is the call type chosen in showCallDollDialog; SettleDollCallback receives it with the
     * fragment.
     */
    private fun settleDoll(type: Int) {
        App.retrofit.create(DollService::class.java)
            .reqPutDoll(infos.roomInfo.dollId, infos.roomInfo.roomId, type)
            .enqueue(SettleDollCallback(type, this).acceptNullData(true))
    }

    /**
     * Auto-start path for a user whose status is 5 or 6 on entry: it records the flow and starts a
     * round, using leftTime in seconds as the restart delay.
     */
    private fun updateUserFlow() {

        bajiRecordId = infos.user.flow
        sendStartGame(infos.user.leftTime.toLong())
        // Log type 24 goes with the flow id just stored; showBajiSuccess sends the same type.
        sendGameLog(24, "")
    }

    private fun savePlayGuide(guide: PlayGuide?) {
        val playGuide = PlayGuide()
        playGuide.userId = Account.curUid()
        playGuide.playShow = 1
        playGuide.playTypeId = playType!!.playTypeId
        // An existing record is updated, otherwise a new one is inserted; both run on the disk
        // executor thread started in loadPlayGuide.
        if (guide == null) {
            AppDatabase.getInstance(App.mContext).playGuideDao().insert(playGuide)
        } else {
            AppDatabase.getInstance(App.mContext).playGuideDao().update(playGuide)
        }
    }

    private fun shareToDY() {

        // drawShareView fills overlayView asynchronously at startup, so an early tap only gets a
        // toast.
        if (overlayView == null) {
            showToast(1, "分享图正在生成中，请稍候再试！")
            return
        }

        val viewW: Int = overlayView!!.measuredWidth
        val viewH: Int = overlayView!!.measuredHeight
        // Caps the bitmap at 750 px wide with the same aspect: a 1080 x 1920 card becomes 750 x
        // 1333, drawn at a 0.694 scale.
        val targetW: Int = 750.coerceAtMost(viewW)
        val targetH: Int = targetW * viewH / viewW

        val bitmap: Bitmap = Bitmap.createBitmap(targetW, targetH, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).run {
            // No scaling when the card is already 750 px wide or narrower.
            val ratio: Float = if (targetW == viewW) 1.0f else targetW.toFloat() / viewW
            scale(ratio, ratio)
            overlayView!!.draw(this)
        }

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
                    // Named by the current epoch milliseconds, so repeated shares write separate
                    // files.
                    val file: File = File(outputPath, System.currentTimeMillis().toString() + ".png")
                    try {
                        FileOutputStream(file).use {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
                            // Registered with the media store through FileUtil.addImage while the
                            // stream is still open.
                            FileUtil.addImage(fragmentActivity.contentResolver, file.absolutePath)
                        }
                    } catch (e: Exception) {
                        // A failed write is only printed; the share image is still loaded below.
                        e.printStackTrace()
                    }

                    // Catch type 6 rooms use a different share image.
                    val drawableId = if (infos.roomInfo.catchType == 6) R.drawable.to else R.drawable.tn

                    Glide.with(this@WaWaTikTokFragment)
                        .asBitmap()
                        .load(drawableId)
                        .into(ShareDYBitmapTarget(file, this@WaWaTikTokFragment))
                }
            })
    }

    /**
     * Stores the entity in infos even when null, so the baodi tap handler shows the latest value;
     * the panel itself shows only for leftTime above 0 and isShow 1.
     */
    private fun beginBaodiTime(basicRewardEntity: BasicRewardEntity?) {
        // 先存到实体类
        infos.user.guaranteed = basicRewardEntity
        // 是否显示
        if (basicRewardEntity == null || basicRewardEntity.leftTime <= 0 || basicRewardEntity.isShow != 1) return
        viewBinding?.let {
            show(it.baodiFrame)
            hide(it.baoClipWindow)

            cancelBaodiTimer()
            if (basicRewardEntity.leftCatch > 0) {
                // The remaining-catch line is set only for a positive count; otherwise the earlier
                // text stays.
                it.tvBaodi.text = Html.fromHtml(context?.getString(R.string.s8, basicRewardEntity.leftCatch))
            }

            // leftTime is in seconds: 90 gives a 90000 ms countdown.
            autoGiveUpTimer = BaodiCountDownTimer(it, this@WaWaTikTokFragment, basicRewardEntity.leftTime * 1000L)
            autoGiveUpTimer?.start()
        }
    }

    private fun createBajiInfo(): WaWaListInfo {
        return WaWaListInfo().apply {
            dollId = infos.roomInfo.dollId.toInt()
            roomId = infos.roomInfo.roomId
            machineId = infos.roomInfo.machineId
            // Status 2 marks the room as reserved in MyContext.gameState.liveInfo.
            setStatus(2)
        }
    }


    private fun showWelfare(visible: Boolean) {
        if (visible && adInfo != null) {
            val tag = viewBinding?.clWelfare?.tag
            // A false tag, set by the welfare close branch, keeps the banner hidden for the rest
            // of the visit; the first show sets the tag to true.
            if (tag is Boolean) {
                if (tag) show(viewBinding?.clWelfare)
            } else {
                show(viewBinding?.clWelfare)
                viewBinding?.clWelfare?.tag = true
            }
        } else {
            hide(viewBinding?.clWelfare)
        }
    }

    /**
     * Copies one flow id into every place that needs it: gameInfo for commands and result queries,
     * bajiRecordId for log uploads, and cacheLogFlow.
     */
    private fun setGameFlow(flowKey: String) {
        gameState.gameInfo.flow = flowKey
        bajiRecordId = flowKey
        cacheLogFlow = flowKey
        gameState.gameInfo.roomId = infos.roomInfo.roomId
        gameState.gameInfo.dollId = infos.roomInfo.dollId.toInt()
        gameState.gameInfo.machineId = infos.roomInfo.machineId
        gameState.gameInfo.roomFirstCatchShareAwardNumber = infos.roomInfo.roomFirstCatchShareAwardNumber
        // elapsedRealtime does not follow wall-clock changes, so durations taken from it stay
        // valid.
        gameState.gameInfo.startTime = SystemClock.elapsedRealtime()
        gameState.setFlowKey(gameState.gameInfo, flowKey)
    }

    private fun showBoxBuyDialog(restoreTime: Long) {
        if (showBoxBuyDialog != null) return

        bajiActive = false
        // Step 2 in the hold log records that the box dialog was shown.
        MyContext.bajiRecord.add(2)
        showBoxBuyDialog = ShowBoxBuyDialog.newInstance(infos.roomInfo.machineId)
        // A restore time of 0 or less leaves the dialog's own default.
        showBoxBuyDialog?.run { if (restoreTime > 0) setRestoreTime(restoreTime) }
        showBoxBuyDialog?.setOrderSuccess(!TextUtils.isEmpty(bajiResult.bajiOrderId))
        showBoxBuyDialog?.showAllowingLoss(childFragmentManager, "showbox")
        // Fires the one-shot query observer from requestOther.
        bajiQueryResult.value = true
    }

    private fun cancelBaodiTimer() {
        autoGiveUpTimer?.cancel()
        autoGiveUpTimer = null
    }

    private fun resetChipStar() {
        viewBinding?.let {
            // Message 1052 is removed before the star resets.
            handler.removeMessages(1052)
            it.lottieChipStar.progress = 0f
            it.lottieChipStar.cancelAnimation()
        }
    }

    private fun showBajiSuccess(leftTime: Int) {
        // A hold success closes every hold-related dialog before the success dialog opens.
        smallBajiDialog?.cancel()
        smallBajiDialog?.dismissAllowingStateLoss()
        bajiQueryDialog?.dismissAllowingStateLoss()

        // BAJIRESULT is set before dismissDialogs, which only closes dialogs and leaves the status
        // alone.
        gameState.setStatus(GameState.GameStatus.BAJIRESULT)
        dismissDialogs()

        sendGameLog(24, "")

        LogUtil.dx("准备显示霸机成功弹框")

        // Created once; dismissAllDialogs and onClickLeftBtn reset it.
        if (bajiSuccessDialog == null) {
            bajiSuccessDialog = BajiSuccessDialog.newInstance(this)
            bajiSuccessDialog!!.setLeftTime(leftTime)
            bajiSuccessDialog!!.showAllowingLoss(childFragmentManager, "success")
        }
        // The paid order is used up, so its ids are dropped.
        bajiResult.tempOrderId.clear()
    }

    private fun showBaoDiDialog(entity: BasicRewardEntity?) {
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
        // Disabled shows a separate image; the text below always shows the price or free count.
        viewBinding?.rlCatchDoll?.setImageResource(if (enabled) catchDrawableRes
        else R.drawable.e8)
        updateCatchCountText(0)
    }

    private fun closeRoom() {
        fragmentActivity.finish()
    }

    private fun updateCatchCountText(count: Int) {
        val str: String
        // Free-trial dolls (type 2) show the remaining free plays; others show the price per play
        // in gold for coinType 0 or silver for any other value.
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

    private fun onChangeDollClick(data: GameStartSendIq, query: GameStartQuery) {
        // Opens the room with the suggested doll and asks it to start right away.
        val info = WaWaListInfo()
        info.setRoomId(data.roomid)
        info.setDollId(query.changeDollId.toInt())
        info.autoStart = true
        WaWaLiveRoomActivity.start(fragmentActivity, info)
    }

    private var stateFlag = false
    // ==================== 抓娃娃效果相关 ====================

    private val songArray = bgmFileName              // 背景音乐文件路径

    private var bgmName: String? = ""
    private val labels = soundFiles


    private fun startGameAfterResult(fragment: DialogFragment) {
        LogUtil.dx("结果弹窗-开始游戏")

        // dialogPending tells giveUpDoll that a round was started from a result dialog;
        // chipSelected is cleared for the new round.
        dialogPending = true
        chipSelected = false

        if (fragment is SuccessFailNewDialog) {
            // The dialog's own remaining button time becomes the restart delay; other dialogs use
            // 10 seconds.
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
        // Only idle silver-coin rooms compare balances here.
        if (infos.roomInfo.coinType == 1 && getGameState().isIdle()) {
            // Gold times 100 is compared with the silver price: price 50, silver 20 and gold 1
            // gives 100 ≥ 50, so the offer dialog opens instead of a start.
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
        // Effects follow the music switch.
        if (!isMusicEnabled) return

        // 创建或重置音效播放器
        if (effectPlayer == null) {
            effectPlayer = MediaPlayer()
        }
        var afd: AssetFileDescriptor? = null
        // effectIndex indexes soundFiles, so it must be 0 to 4.
        val file = labels[effectIndex]
        try {
            // 从assets目录获取指定音效文件

            afd = App.mContext.resources.assets.openFd(file)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // reset returns a reused player to its idle state before a new data source is set.
        effectPlayer?.reset()
        try {
            // 设置音效路径并预加载
            effectPlayer?.setDataSource(afd!!.fileDescriptor, afd!!.startOffset, afd!!.length)

            afd?.close()
            effectPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
            // Playback starts only after asynchronous preparation, at half volume.
            effectPlayer?.setOnPreparedListener {
                effectPlayer?.start()
                effectPlayer?.setVolume(0.5f, 0.5f)
            }

            // The completion listener set next releases and forgets the player, so the next effect
            // builds a new one.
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
        // The hold log restarts with step 1 even when the dialog already exists.
        MyContext.bajiRecord.clear()
        MyContext.bajiRecord.add(1)
        if (bajiBeginDialog == null) {

            getGameState().status = GameState.GameStatus.BAJI

            bajiBeginDialog = BajiBeginDialog.newInstance(this).apply {
                leftTime = time
            }
            bajiBeginDialog!!.showAllowingLoss(childFragmentManager, null)
        }

    }

    private fun startGame() {
        // Only an idle user can start; anyone else gets a toast until the current player leaves.
        if (getGameState().isIdle()) {
            LogUtil.dx("点击开始按钮-开始游戏 ")
            dialogPending = false
            showLoadingProgress()
            // A start from the start control uses a 10 second restart delay.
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
            // purchaseEntities is non-null on this path because requestDailyCharge checks it
            // first.
            fastChargeDialog = FastChargeDialog.newInstance(purchaseEntities!!)
            fastChargeDialog!!.setOnDismissListening { _ -> fastChargeDialog = null }
                .showAllowingLoss(childFragmentManager, null)
        }

    }

    // ==================== 资源清理 ====================
    // 统一清理所有对话框
    private fun dismissAllDialogs() {

        // Dismiss listeners are removed first, then each result dialog is dismissed and forgotten
        // so the next result creates a new one; messageDialog is dismissed but its reference is
        // kept.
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
        // Sends the opposite of the current state: collected (1) sends 0 and uncollected sends 1.
        val lastCollectionStatus = if (infos.roomInfo.collectionDoll) 1 else 0
        val service = App.retrofit.create(DollService::class.java)
        service.collect(infos.roomInfo.dollId, 1 - lastCollectionStatus)
            .enqueue(object : Tcallback<BaseEntity<JSONObject>>() {
                override fun onCallback(entity: BaseEntity<JSONObject>?, code: Int) {
                    dismissLoadingProgress()
                    if (code > 0) {
                        // For example, a sent value of 1 stores collectionDoll true and shows the
                        // collected label.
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

        // A paused player just resumes; a player that is already playing falls through, is reset
        // below and prepared again from the start.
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
            // Each completion seeks to 0 and starts again, so the music loops.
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
    /**
     * False until the first bindRoomViews completes; the one-time setup at the top of
     * bindRoomViews runs only while it is false.
     */
    private var isRoomBound = false
    /**
     * Keeps the doll preview to one showing per fragment.
     */
    private var dollPreviewShown = false
    private var dollCoverUrl: String = ""
    /**
     * Image shown in the new-user bubble.
     */
    private var qipaoDrawableRes = 0

    /** Binds the room data to the views and restores the game state of the current user. */
    private fun bindRoomViews(binding: FrWawaNewRoomBinding) {
        // One-time setup: bubble tip, play type request, the catch fragment, the mix or FanShang
        // tip and the ivDz marker.
        if (!isRoomBound) {
            App.myAccount.data.amount = getInfos().user.amount
            // The new-user bubble shows until the first successful start sets user_qipao_tips to
            // false.
            if (Account.isNewUser() && MMKV.defaultMMKV().decodeBool("user_qipao_tips" + Account.curUid(), true)) {
                qipaoDrawableRes = R.drawable.e4
                show(binding.ivQipao)
                showQipaoTip(true)
            }
            if (isAdded) {
                requestPlayType()
                catchLayoutFragment = CatchLayoutFragment.newInstance()
                val transaction: FragmentTransaction = childFragmentManager.beginTransaction()
                transaction.replace(R.id.lw, catchLayoutFragment!!, "catch").commitAllowingStateLoss()
            }
            if (getInfos().roomInfo.isMix == 1 && getInfos().roomInfo.roomAutoSelect == 0) {
                // The mix tip shows once per user; the key is set to 1 before the dialog opens.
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
            // isGrab rooms show ivDz only for users below status 3.
            if (getInfos().roomInfo.isGrab == 1 && getInfos().user.status < 3) {
                show(binding.ivDz)
            } else {
                hide(binding.ivDz)
            }
        }
        ImageUtil.loadInto(this, getInfos().roomInfo.icon, binding.civImg)
        val dollCover: String = getInfos().roomInfo.dollCover
        dollCoverUrl = dollCover
        // Falls back to the doll icon when there is no cover.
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
        if (getInfos().roomInfo.dollType == 2) {
            // Free-trial dolls are priced 0, so the price comparisons in this class pass for them.
            getInfos().roomInfo.price = "0"
        }
        if (getInfos().roomInfo.totalTradingValue > 0) {
            show(binding.baoClipWindow)
            // Exact guaranteed-catch progress shows only to the user who is playing; others see
            // the unknown form from resetBaojiaText.
            if (getInfos().gamers != null && TextUtils.equals(getInfos().gamers.username, App.myAccount.data.userId)) {
                binding.tvBaojia.text = ("\u4fdd\u5939\u503c\uff1a" + getInfos().roomInfo.currentTradingValue + "/"
                        + getInfos().roomInfo.totalTradingValue)
            } else {
                resetBaojiaText()
            }
        } else {
            hide(binding.baoClipWindow)
        }
        // The swing animation runs only on the first bind, while isRoomBound is still false.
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
            binding.tvPeopleName.text = APPUtils.handUserNick(getInfos().gamers.username + "@mk",
                getInfos().gamers.nick)
        } else {
            setPlaying(false)
        }
        // Each server status picks a restore path: 0 idle, 1 watching, 3 mid-round, 4 or 5 waiting
        // for a result or auto start, 6 auto start, 7 hold purchase, 8 hold success.
        val status = getInfos().user.status
        when (status) {
            0 -> resetToIdle()
            1 -> {
                setPlayEnabled(false)
                getGameState().setStatus(GameState.GameStatus.WATCH)
            }
            3 -> {
                if (!getGameState().isPlaying()) {
                    switchKeyboard(false)
                    // Rebuilds a successful game_start reply and feeds it to the same handler a
                    // live reply goes to, so a user who reopens the room mid-round gets the
                    // joystick and a timer.
                    val iq = GameStartSendIq()
                    iq.roomid = getInfos().roomInfo.roomId
                    iq.dollId = getInfos().roomInfo.dollId
                    iq.query = GameStartQuery()
                    iq.query.flow = getInfos().user.flow
                    iq.query.guaranteeCatch = GameStartSendIq.GuaranteeCatch()
                    iq.type = "result"
                    iq.query.callMachineLeftTime = getInfos().roomInfo.callLeftTime
                    iq.query.welfarePutDoll = getInfos().roomInfo.welfarePutDoll
                    // The timer resumes from the server's remaining time: leftTime 12 gives 12000
                    // ms and a 12s label; the handler puts countdownMs back to 30000 after
                    // starting it.
                    countdownMs = getInfos().user.leftTime * 1000L
                    if (getInfos().user.leftTime == 0) {
                        // With no time left, the waiting-for-result label shows right away.
                        showCatchEnd(true)
                    }
                    onEventMainThread(iq)
                } else {
                    getGameState().setStatus(GameState.GameStatus.PLAY)
                }
                setGameFlow(getInfos().user.flow)
            }
            4, 5 -> {
                if (status == 5 && getInfos().autoStart) {
                    updateUserFlow()
                } else {
                    resetGame()
                    switchKeyboard(false)
                    getGameState().setStatus(GameState.GameStatus.CATCHING)
                    showCatchEnd(true)
                    // With no result dialog open, the result is fetched by flow; otherwise the
                    // user already sees it, so only the status moves to RESULT.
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
                    return
                }
            }
            7 -> {
                resetGame()
                getGameState().setStatus(GameState.GameStatus.BAJI)
                // An empty flow from the server falls back to the one stored in the game state.
                bajiRecordId = if (TextUtils.isEmpty(getInfos().user.flow))
                    getGameState().getFlowKey(getGameState().gameInfo) else getInfos().user.flow
                // holdMachineType picks the dialog (536 or other) and orderId carries the pending
                // purchase.
                handleBajiResult(getInfos().user.holdMachineType, getInfos().user.orderId,
                    getInfos().user.leftTime.toLong())
            }
            8 -> {
                if (getGameState().isJustClickStarting()) {
                    return
                }
                resetGame()
                showBajiSuccess(getInfos().user.leftTime)
            }
            else -> {}
        }
        // Watching users always get the start controls back.
        if (getGameState().isWatching()) {
            switchKeyboard(true)
        }
        updateClockView(getInfos().roomInfo.welfarePutDoll > 0, getInfos().roomInfo.isPutDoll == 2)
        // autoStart is used once; later rebinds such as the one in requestEnterRoom do not start
        // again.
        getInfos().autoStart = false
        isRoomBound = true
        onRoomViewsBound()
        var cover: String = getInfos().roomInfo.dollCover
        if (TextUtils.isEmpty(cover)) {
            cover = getInfos().roomInfo.icon
        }
        // Only users below status 3 get the preview, and only once.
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
        // Commands need a live flow; 0 marks a finished round, the same convention queryGameResult
        // uses.
        if (!flowKey.isNullOrEmpty() && !TextUtils.equals(flowKey, "0")) {
            val id = APPUtils.getRandomCharAndNumr(8)
            // For example, MoveUp with flow F sends an operatDoll query whose req is MoveUp and
            // whose flow is F, under a fresh 8-character id.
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
        // Created once per round; dismissAllDialogs clears it.
        if (failDialog == null) {
            failDialog = FailDialog.newInstance(this)
            playSoundEffect(3)
            // reserveCount holds the queue size from the last refreshReserveState.
            failDialog!!.reserveCount = reserveCount
            failDialog!!.leftTime = iq.hit.leftTime
            failDialog!!.showAllowingLoss(childFragmentManager, "fail")
        }
    }

    /** Shows or hides the "entering game" loading views of the live room. */
    private fun showLoadingGame(visible: Boolean, delayMs: Long) {
        if (visible) {
            // Showing the loading schedules the restart task; hiding it removes the task.
            postRestartGame(delayMs)
        } else {
            cancelRestartGame()
        }
        if (visible) {
            show(liveRoomActivity!!.tvLoadingGame, liveRoomActivity!!.ivLoadingGame, liveRoomActivity!!.tvLoading)
            LogUtil.dx("GameReadyDialog:\u663e\u793a \u201c\u4e0d\u8981\u8d70\u5f00\uff0c\u6b63\u5728\u8fdb\u5165\u6e38\u620f...\u201d")
        } else {
            hide(liveRoomActivity!!.tvLoadingGame, liveRoomActivity!!.ivLoadingGame, liveRoomActivity!!.tvLoading)
            LogUtil.dx("GameReadyDialog:\u5173\u95ed \u201c\u4e0d\u8981\u8d70\u5f00\uff0c\u6b63\u5728\u8fdb\u5165\u6e38\u620f...\u201d")
        }
    }

    private fun loadPlayGuide() {
        if (playType == null) {
            return
        }
        // Room database access, so it runs on the disk executor; showPlayGuideIfNeeded opens the
        // dialog from there.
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
            // req 0 keeps the doll id of the IQ itself; any other req takes changeDollId.
            dollId = if (query.req == 0) iq.dollId else query.changeDollId
        }
        // toInt throws for a non-numeric id, so both ids must be numeric.
        info.setDollId(dollId.toInt())
        info.autoStart = autoStart
        WaWaLiveRoomActivity.start(fragmentActivity, info)
    }

    /** Handles the start click; free dolls ask for confirmation first. */
    private fun onStartClick() {
        // A running round blocks new starts with a toast.
        if (getGameState().isPlaying()) {
            showToast(1, App.mContext.getString(R.string.rr))
            return
        }
        // Proceeds only when isFastClickNoDelay(600) returns false.
        if (!NoFastClickUtils.isFastClickNoDelay(600)) {
            // Free-trial dolls ask first; the confirm button runs the same balance check.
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
    private var playNum = 0

    var coinThrown = false
    private var chipLocation: IntArray? = null
    private lateinit var audienceAdapterLazy: Lazy<AudienceAdapter>
    /**
     * 显示音效和对应类型的结果框
     */
    private fun showGameResult(resultSuccess: Boolean, iq: GameResultIq) {
        var isCatchDollSuccess = resultSuccess

        //catchResult为1或者2,表示抓中了
        val isShowSuccessDialog = if (iq.guaranteeCatch != null) {
            val catchResult = iq.guaranteeCatch.tradingCatch
            catchResult == 1 || catchResult == 2
        } else false

        // Either a ret of true or a guaranteed catch result of 1 or 2 counts as a win.
        isCatchDollSuccess = if (isShowSuccessDialog) true else isCatchDollSuccess

        if (isCatchDollSuccess) {
            //抓中娃娃

            hasCatchDollSuccess = true
            // Dialog type by priority: free trial 7, undecided mix room 6, room's first catch 4,
            // then guaranteed result 1 gives 3, 2 gives 8, and anything else 0.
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

            // Chip rooms (catch type 7) load the chip image that doChipFlyAnimation later moves,
            // with a fallback image when the IQ has no icon.
            if (iq.hit.catchType == "7") {
                if (iq.hit.dollicon != null && iq.hit.dollicon.length > 0) {
                    ImageUtil.loadInto(this, iq.hit.dollicon, viewBinding?.chipImg)
                } else {
                    viewBinding?.chipImg?.setImageResource(R.drawable.nu)
                }
            }

            if (null == successFailDialog) {
                successFailDialog = SuccessFailNewDialog.newInstance(showType, this)
                playSoundEffect(4)
                successFailDialog?.setDollName(iq.hit.dollname)

                if (infos.roomInfo.coinType == 1) { //1-银币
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
            // A win ends the baodi offer, so its panel and countdown go.
            if (viewBinding?.baodiFrame?.visibility == View.VISIBLE) {
                hide(viewBinding?.baodiFrame)
                cancelBaodiTimer()
            }
        } else {
            //抓空
            if (viewBinding?.tvMachineDownTip?.visibility == View.VISIBLE) {
                // With the machine-down tip visible every loss gets the plain fail dialog;
                // otherwise result code 536 opens the hold begin dialog and 537 the small hold
                // offer, both with the IQ's leftTime.
                showFailDialog(iq)
            } else if (iq.hit.resultCode == 536) {
                showBajiBeginDialog(iq.hit.leftTime)
            } else if (iq.hit.resultCode == 537) {
                showSmallBajiDialog(iq.hit.leftTime.toLong())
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

        // Direction and catch controls use touch listeners so both press and release are seen; a
        // release sends ButtonRelease.
        binding.ivLeft.setOnTouchListener(this) //左移
        binding.ivBottom.setOnTouchListener(this) //下移
        binding.ivRight.setOnTouchListener(this) //右移
        binding.ivUp.setOnTouchListener(this) //上移

        binding.ivGo.setOnTouchListener(this)
    }

    /**
     * 显示机器已下线的提示框
     */
    private fun showMachineOfflineDialog() {
        // Both buttons finish the activity.
        MessageDialog.newCleanIns().setTitle("当前机器已下线，请选择其它娃娃机抓吧～")
            .singleButton().setTime(6).setButton("", "我知道了")
            .setOnCancelListener { view -> finishActivityOnCloseClick(this, view) }
            .setOnClickListener { view -> finishActivityOnBackClick(this, view) }
            .showAllowingLoss(childFragmentManager, null)
    }

    /**
     * 执行碎片的旋转动画
     */
    internal fun playChipRotateAnimation() {
        viewBinding?.run {
        // Rotation 0, 25, -25, 15, -10, 0 degrees over 800 ms gives a damped swing.
        val anim = ObjectAnimator.ofFloat(this.clChip, View.ROTATION, 0f, 25f, -25f, 15f, -10f, 0f)
        anim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // From the third swing on the star stops; before that each swing plays the star
                // and posts 1050 two seconds later.
                chipSwingCount++
                if (chipSwingCount > 2) {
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
        if (isPlaying) {
            // true pauses the remote video (onStop passes true) and false resumes it.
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
    internal fun doChipFlyAnimation(listener: IChipComposeListener?) {
        viewBinding?.run {
        clChip.post {
            // Positions are measured once and reused for every later flight.
            if (null == positions) {
                    chipLocation = IntArray(2)

                    clChip.getLocationInWindow(chipLocation)

                    // The target sits 13 % of the screen width left of the window origin and 18 %
                    // of the width above the counter: on a 1080 px screen that is x -140 and about
                    // 194 px higher.
                    chipLocation!![0] = (-App.screen_width * 0.13f).toInt()
                    chipLocation!![1] = (chipLocation!![1] - App.screen_width * 0.18f).toInt()

                    positions = IntArray(2)
                    chipImg.getLocationInWindow(positions)
                }

                var isEnd = false

                val startPoint = PointF(positions!![0].toFloat(), positions!![1].toFloat())
                val point = PointF(chipLocation!![0].toFloat(), chipLocation!![1].toFloat())

                //控制点取起点与终点差值的一半
                val centerPoint = PointF(((startPoint.x - point.x) / 2), (startPoint.y - point.y) / 2)
                // The control point is half of start minus end; BizierEvaluator bends the path
                // with it.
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
                        isEnd = true
                    }
                    // isEnd latches once a frame reports the start's y; from then on the image
                    // follows the curve relative to where it began.
                    if (isEnd) {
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
                // Flight and the shrink to 25 % take 320 ms; ChipFlyAnimatorListener gets the
                // caller's listener.
                set.duration = 320
                set.addListener(
                    ChipFlyAnimatorListener(
                        this,
                        listener,
                        this@WaWaTikTokFragment
                    )
                )
                set.start()

                // A fade to 0.8 alpha covers the last 40 ms of the flight, from 280 to 320 ms.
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
        // Only the five known commands are logged; ButtonRelease is not.
        if (operationStr.isNotEmpty()) {
            LogUtil.dx("游戏指令:$operationStr")
        }
    }

    /**
     * 无法开玩的提示
     */
    private fun showReserveCannotPlay() {
        MyContext.gameState.clearLiveInfo()
        // Marks that a change-doll notice was handled, then swaps any open next-doll dialog for
        // the cannot-play one.
        MyContext.gameState.hasReceiveChangeDollIq = true
        messageDialog2?.dismissAllowingStateLoss()
        (fragmentActivity as BaseActivity<*, *>).nextDollChangeDialog?.dismissAllowingStateLoss()
        messageDialog = (fragmentActivity as BaseActivity<*, *>).showReserveCannotPlayDialog(
            null,
            true,
            true
        )
        // The listener is set only when the activity returned a dialog.
        if (null != messageDialog) {
            messageDialog!!.setOnDismissListening { dialog -> clearNormalChargeDialogOnCancel(this, dialog) }
        }
    }

    /**
     * 请求页面弹窗广告数据
     */
    private fun requestPopUpAd() {
        App.retrofit.create(DollService::class.java).reqAdService2("dy", AdLiteral.Position.Room.ordinal, AdLiteral.Scene.CatchFail.ordinal, infos.roomInfo.roomId, infos.roomInfo.dollId)
            .enqueue(object : Tcallback<BaseEntity<AdServiceInfo>>(this@WaWaTikTokFragment) {
                override fun onCallback(t: BaseEntity<AdServiceInfo>?, code: Int) {
                    if (code > 0) {
                        val popUpList = t?.data?.popUpList
                        if (!popUpList.isNullOrEmpty()) {
                            // Only the first pop-up entry is shown.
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
            // Same swing as playChipRotateAnimation; ChipFullAnimatorListener handles what
            // follows.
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
                        audienceUsers.clear()
                        if (!list.isNullOrEmpty()) {
                            // At most the first three viewers get avatars.
                            if (list.size > 3) {
                                val subList = list.subList(0, 3)
                                audienceUsers.addAll(subList)
                            } else {
                                audienceUsers.addAll(list)
                            }
                        }

                        // The count text shows the full audience number from the reply, not the
                        // three avatars.
                        viewBinding?.run { this.tvPeopleCount.text = data?.audience.toString() }

                        // 刷新
                        audienceAdapter.setNewData(audienceUsers)
                    }
                }
            })
    }
    private var isCatch = false
    private var lastTouchTime = 0L
    private fun setPlaying(isPlaying: Boolean) {
        viewBinding?.apply {
            if (isPlaying) {
                // Shows the current-player strip and starts its animation.
                show(clPeople)
                lottieGame.playAnimation()
            } else {
                lottieGame.cancelAnimation()
                hide(clPeople)
            }
        }

    }

    @SuppressLint("MissingInflatedId")
    private suspend fun drawShareView() {
        // Inflation, measuring and the code request run on the IO dispatcher, and the built view
        // is stored in overlayView.
        overlayView = withContext(Dispatchers.IO){
            val mInflater = LayoutInflater.from(fragmentActivity)
            mInflater.inflate(R.layout.kn, view as ViewGroup, false).also {
                // Width is the screen width exactly and height unspecified, so the card takes its
                // natural height.
                it.measure(
                    View.MeasureSpec.makeMeasureSpec(APPUtils.getWidth(fragmentActivity), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
                it.layout(0, 0, it.measuredWidth, it.measuredHeight)
                it.findViewById<View>(R.id.cl).setBackgroundResource(if(infos.roomInfo.catchType == 6) R.drawable.pw else R.drawable.pv)

                val ivDown = it.findViewById<ImageView>(R.id.oh)

                val share = "pages/home/main?downfrom=" + App.downLoadUrl + "&invitor=" + Account.curUid()
                // The mini-program path is URL-encoded before reqDYCode, since it carries its own
                // query string.
                val params = URLEncoder.encode(share, "UTF-8")
                val result = App.dyWebRetrofit.create(DollService::class.java).reqDYCode(params, 1)
                val data = result.responseWeb()
                // Only code 1 with msg success counts; otherwise the card keeps the image from its
                // layout.
                if (data != null && data.code == 1 && data.msg == "success"){
                    val base64 = Base64.decode(data.data)
                    ivDown.setImageBitmap(BitmapFactory.decodeByteArray(base64, 0, base64.size))
                    LogUtil.d("分享图二维码加载完毕")
                }
            }
        }
    }

    private fun requestFanShang() {

        // Only users below status 3 get the FanShangEnterDialog.
        if (infos.user.status > 2) return

        App.retrofit.create(DollService::class.java).requestShangChi(infos.roomInfo.dollId, null).enqueue(object :
            Tcallback<BaseEntity<ShangChiBean>>(this@WaWaTikTokFragment) {

            override fun onCallback(t: BaseEntity<ShangChiBean>?, code: Int) {
                if (code > 0 && t != null) {

                    val data = t.data
                    FanShangEnterDialog.newInstance(data!!).showAllowingLoss(childFragmentManager, null)
                }
            }

        })



    }

    private fun showCatchEnd(isCatching: Boolean) {
        if (isCatching) {
            // Shows the waiting label and 0s; false restores 30s.
            show(viewBinding?.tvCatchEnd)
            viewBinding?.tvCatchEnd?.text = "等待游戏结果..."
            viewBinding?.tvEndTime?.text = "0s"
        } else {
            hide(viewBinding?.tvCatchEnd)
            viewBinding?.tvEndTime?.text = "30s"
        }
    }

    private fun reserveGame() {
        LogUtil.dx("点击预约按钮-预约游戏 ")
        showLoadingProgress()
        reserveDoll()
    }

    fun queryGameResult(gameKey: String?) {
        var gameKey = gameKey
        // A missing key falls back to the flow stored in the game state.
        if (gameKey == null || TextUtils.isEmpty(gameKey)) {
            gameKey = getGameState().getFlowKey(getGameState().gameInfo)
        }
        if (getGameState() != null && !TextUtils.isEmpty(gameKey)) {
            // 0 marks a round that already ended.
            if ("0" == gameKey) {
                LogUtil.dx("当前这一局已经结束了,无需查询结果")
                return
            }

            //查询游戏信息，
            App.retrofit.create(DollService::class.java).reqGameResult(gameKey)
                .enqueue(GameResultCallback(gameKey, this).showToast(false))
        }

    }

    private fun updateAddressNotice(show: Boolean) {
        viewBinding?.apply {
            // Shown only while a notice exists; a false tag from the close branch keeps it hidden,
            // and the first show sets the tag to true.
            if (show && !TextUtils.isEmpty(infos.roomInfo.userAddrNotice)) {

                when (clAddress.tag){
                    is Boolean -> if (clAddress.tag as Boolean) show(clAddress)
                    else -> {
                        show(clAddress)
                        clAddress.tag = true
                    }
                }
            } else hide(clAddress)
        }
    }

    private fun onButtonRelease(view: View) {
        // Remembered for the 10 ms filter in onTouch.
        lastTouchTime = SystemClock.elapsedRealtime()
        lastTouchViewId = view.id
        updatePressed(view, 1)
        sendGameCommand("ButtonRelease")
    }

    private fun refreshReserveState() {
        val ignoreCodes = ArrayList<Int>()
        ignoreCodes.add(1317)

        App.retrofit.create(DollService::class.java).reqRoomState(infos.roomInfo.machineId, infos.roomInfo.dollId)
            .enqueue(object : Tcallback<BaseEntity<MachineInfo?>>() {
                override fun onCallback(response: BaseEntity<MachineInfo?>?, code: Int) {
                    if (code > 0) {
                        // reserveCount takes the queue size and is pushed into any open result
                        // dialog.
                        reserveCount = response!!.data!!.subscribeNum
                        successFailDialog?.setReserveCountAndFlush(reserveCount)
                        failDialog?.setReserveCountAndFlush(reserveCount)
                        updateQueueText()

                        val info = response.data!!
                        // The image shows the user's own rank when reserved (rank 0 or more), else
                        // the queue size.
                        val place = if (info.subscribeRank >= 0) info.subscribeRank else reserveCount
                        // Reserved user first, then a busy machine or a queue, then a free
                        // machine.
                        when {
                            info.subscribeRank >= 0 -> resetDollImage(place)
                            info.status == 1 || info.subscribeNum > 0 -> showCatchImage(place)
                            else -> setPlayEnabled(true)
                        }
                    }
                }
            }.setIgnoreCode(ignoreCodes))
    }

    private fun updateQueueText() {
        // For example, 0 or less uses the empty-queue text, 5 formats as 5, and 150 uses the 99+
        // text.
        val queue = when (reserveCount) {
            in 1..99 -> String.format("%d人排队", reserveCount)
            in 100..Int.MAX_VALUE -> "99+排队"
            else -> "无人排队"
        }
        viewBinding?.tvGaming?.text = "游戏中｜$queue"
    }

    private fun requestQuickPay(dollcatchStatus: Int, date: String?) {
        App.retrofit.create(DollService::class.java).fastPurchaseItem(dollcatchStatus).enqueue(QuickPayCallback(dollcatchStatus, this, date))
    }

    private fun startPing() {
        // MSG_PING (2000) starts the handler's ping loop, and the message is
        // sent at once. The hasMessages check keeps at most one such message queued.
        if (!handler.hasMessages(MSG_PING)) {
            handler.sendEmptyMessage(MSG_PING)
        }
    }

    /**
     * Decides whether the put-doll clock frame shows and whether the settle clock starts.
     */
    private fun updateClockView(isRobOrFollow: Boolean, isSelfAction: Boolean, isObserve: Boolean) {
        viewBinding?.apply {
            var bg = R.drawable.q0
            var counting = false
            // In a round, a welfare put uses the other background and always shows; otherwise the
            // frame shows for the user's own put, or for isPutDoll 1 when called from the start
            // reply (isObserve), or for any positive isPutDoll from other callers.
            val action = if (getGameState().isWholePlaying()) {
                if (isRobOrFollow) {
                    bg = R.drawable.pz
                    counting = settleClock.isCounting()
                    true
                } else {
                    val robOrSelf = isSelfAction ||
                            if (isObserve) infos.roomInfo.isPutDoll == 1 else infos.roomInfo.isPutDoll > 0
                    robOrSelf
                }
            } else isSelfAction

            settleClock.setBackgroundResource(bg)
            if (action) {
                show(clockFrame)
                // The clock starts only for a welfare put or isPutDoll 1, with seconds left and
                // not already counting; a start reply with onePutDoll 1 and no welfare shows the
                // frame but not the clock, since isPutDoll is then 2.
                if (!counting && (isRobOrFollow || infos.roomInfo.isPutDoll == 1)
                    && infos.roomInfo.callLeftTime > 0 && !settleClock.isCounting()) {
                    startSettleClock()
                }
            } else hide(clockFrame)
        }
    }

    private fun showReserveDialog() {
        this@WaWaTikTokFragment.apply {
            // Confirm reserves the new doll; the dismiss listener clears messageDialog3.
            messageDialog2 = MessageDialog.newInstance().setTitle("您已预约了").setMsg("预约新的娃娃会取消之前的预约哦~")
                .setButton("放弃预约", "确定预约").setOnClickListener { onCatchButtonClick(this, it) }
            messageDialog2!!.setOnDismissListening { d -> clearCoinRoomDialog(this, d) }
                .showAllowingLoss(childFragmentManager, "")
        }
    }

    private fun giveUpMachine() {

        // Same server release as giveUpDoll, without the offers or the order cleanup.
        App.retrofit.create(DollService::class.java).giveUp(infos.roomInfo.machineId)
            .enqueue(GiveUpCallback().acceptNullData(true).showToast(false))
    }

    private fun requestPlayType() {
        App.retrofit.create(DollService::class.java).reqPlayType(infos.roomInfo.roomId).enqueue(object :
            Tcallback<BaseEntity<PlayTypeEntity?>?>() {
            override fun onCallback(response: BaseEntity<PlayTypeEntity?>?, code: Int) {
                if (code > 0) {
                    // A null body still calls loadPlayGuide, which returns early.
                    playType = response?.data
                    loadPlayGuide()
                }
            }
        })
    }

    fun finishCatch(isAuto: Boolean) {

        // Status moves to CATCHING only when a flow id exists.
        if (getGameState().gameInfo != null && !TextUtils.isEmpty(getGameState().getFlowKey(getGameState().gameInfo))) {
            getGameState().setStatus(GameState.GameStatus.CATCHING)
            LogUtil.dx(String.format("是否为自动下抓：%s。有局号，改变状态为CATCHING", if (isAuto) "是" else "否"))
        }

        sendGameCommand("Catch")
        playSoundEffect(1)
        showCatchEnd(true)
        catchRound = 0
        // Message 1000 is posted once, ten seconds out; the GameResultIq handler removes it.
        if (!fragmentActivity.isFinishing && !handler.hasMessages(1000)) {

            handler.sendEmptyMessageDelayed(1000, 10000L)
        }
        // Also cancels the timer whose onFinish called this method.
        cancelPlayTimer()
    }
    private var lastTimeMillis = 0L
    private var bajiData: List<PurchaseEntity>? = null
    private var isJoined = false
    private var cachedText: String? = null
    private var viewLocation: IntArray? = null
    private var isFirstLoad = true

    /**
     * Posted by requestOther a minute after setup.
     */
    private val chipFullRunnable: Runnable = Runnable {
        updateMusicState()
        getGameState().status = GameState.GameStatus.IDLE
    }

    override fun initData() {
        super.initData()
        // Every entry starts from IDLE; bindRoomViews then restores the real status.
        getGameState().status = GameState.GameStatus.IDLE
        liveRoomActivity = fragmentActivity as WaWaLiveRoomActivity
        roomEventHandler = MyIRTCRoomEventHandler()
        // roomEventHandler is passed so later rejoins can reuse it.
        TikTokLiveManager.init(this, infos.roomInfo.rtcRoom, infos.roomInfo.machineId, roomEventHandler)
        purchaseEntities = null
        bajiActive = false
        loadRoomInfo()
        // Each step needs the binding; requestOther comes last, since it observes with
        // viewLifecycleOwner and starts the ping loop.
        viewBinding?.let { it.adjustUI() }
        viewBinding?.let { bindClickListeners(it) }
        viewBinding?.let { bindRoomViews(it) }
        viewBinding?.let { requestOther(it) }
        // The share card is prepared in the background so shareToDY can draw it later.
        lifecycleScope.launch {
            drawShareView()
        }
    }

    override fun onClick(v: View) {
        // Several branches that open info dialogs return early while a round is in progress.
        when (v.id) {
            R.id.cg -> {
                show(viewBinding?.vBgGuide, viewBinding?.vBgGuide2)
                playSoundEffect(0)
            }

            R.id.ci -> {
                if (getGameState().isPlaying()) {
                    return
                }
                showBaoDiDialog(infos.user.guaranteed)
            }

            R.id.f3 -> {
                // Catch type 6 opens FanShangDialog, an undecided mix room opens the style list,
                // and any other room the doll details.
                if (infos.roomInfo.catchType == 6) {
                    val dollId = infos.roomInfo.dollId
                    FanShangDialog.newInstance(dollId, "", 0).showAllowingLoss(childFragmentManager, null)
                } else {
                    if (infos.roomInfo.isMix == 1 && infos.roomInfo.roomAutoSelect == 0) {
                        GiftListDialog.newInstance(infos.roomInfo.dollId, true, "", infos.roomInfo.mixDollNum).showAllowingLoss(childFragmentManager, null)
                    } else {
                        DollsDetailDialog.newInstance(infos.roomInfo).showAllowingLoss(childFragmentManager, null)
                    }
                }
            }

            R.id.fb -> {
                if (getGameState().isPlaying()) {
                    return
                }
                playSoundEffect(0)
                val dollId = infos.roomInfo.dollId
                ComposeDollDialog.newInstance(dollId, 0).showAllowingLoss(childFragmentManager, null)
            }

            R.id.g9 -> {
                playSoundEffect(0)
                APPUtils.dealUrl(context, adInfo?.link)
            }

            R.id.gi -> {
                // While the settle clock counts, a new call request is ignored.
                if (viewBinding?.settleClock?.isCounting() == true) {
                    return
                }
                //呼叫收货
                showCallDollDialog()
            }

            R.id.h0 -> {
                val entity = viewBinding?.consLimitBuy?.tag
                // Set in requestLimitData's callback; before that the tap does nothing.
                if (entity is TimeOutEntity) {
                    LimitTimeLiveRoomDialog.newInstance(entity)
                        .showAllowingLoss(childFragmentManager, null)
                }
            }

            R.id.ny -> {
                viewBinding?.clAddress?.tag = false
                updateAddressNotice(false)
            }

            R.id.nz -> {
                viewBinding?.let {
                    it.ivAddressButton.isSelected = !it.ivAddressButton.isSelected
                }
                toggleAnnounce()
                playSoundEffect(0)
            }

            R.id.o4 -> {
                if (infos.roomInfo.dollType == 2) {
                    ToastUtil.show("体验机器不支持申诉")
                    return
                }
                val flow = getGameState().getFlowKey(getGameState().gameInfo)
                // In a round, flow 0, an already-appealed flow and taps within 1000 ms are
                // refused, then the appeal catalog is fetched; outside a round the catch log page
                // opens instead.
                if (getGameState().isPlaying()) {
                    if (TextUtils.equals(flow, "0")) {
                        return
                    }

                    if (TextUtils.equals(getGameState().appealedFlow, flow)) {
                        ToastUtil.show("本局游戏已经申诉过了")
                        return
                    }

                    if (NoFastClickUtils.isFastClick(1000)) {
                        return
                    }
                    showLoadingProgress()
                    App.retrofit.create(DollService::class.java).reqAppealInfo(flow).enqueue(object : Tcallback<BaseEntity<NewAppealInfo>>(this@WaWaTikTokFragment) {
                        override fun onCallback(it: BaseEntity<NewAppealInfo>?, code: Int) {
                            dismissLoadingProgress()
                            if (code > 0) {
                                appealDialog = AppealDialog.newInstance(flow, infos.roomInfo.roomId).setData(it?.data?.appealCatalog)
                                appealDialog?.showAllowingLoss(childFragmentManager, null)
                                LogUtil.dx("弹出游戏中申诉弹窗")
                            }
                        }
                    })
                } else {
                    MiniManager.getInstance().openUniToPath("pages/loading/index?path=catchlog")
                }
            }

            R.id.o5 -> {
                liveRoomActivity?.onBackPressed()
                playSoundEffect(0)
            }

            R.id.oa -> {
                playSoundEffect(0)
                APPUtils.dealUrl(context, "app://myWallet")
            }

            R.id.ol -> toggleCollect()

            R.id.ph -> {
                catchCountDownTimer?.cancel()
                hide(viewBinding?.consLimitBuy)
            }

            R.id.pn -> {
                // updateMusicState saves the new choice.
                isMusicEnabled = !isMusicEnabled
                updateMusicState()
            }

            R.id.q0 -> {// 查看玩法
                if (getGameState().isPlaying()) {
                    return
                }
                val intro = playType?.describe
                // A blank description only gives a toast.
                if (intro.isNullOrEmpty().not()) {
                    LivePlayShowDialog.newInstance(intro!!).showAllowingLoss(childFragmentManager, null)
                } else {
                    showToast(1, "该台娃娃机尚未配置玩法说明!")
                }
            }

            R.id.q6 -> {
                if (getGameState().isPlaying()) {
                    return
                }
                playSoundEffect(0)
                // 打开列表
                val dollId = infos.roomInfo.dollId
                RecommendListDialog.newInstance(dollId).showAllowingLoss(childFragmentManager, null)
            }

            R.id.qv -> {
                val tutorial = infos.roomInfo.playTutorial
                if (tutorial == null) {
                    return
                }
                // Relative video paths get App.LOADIMAGE_URL in front; a tutorial without video
                // falls back to its url.
                if (!TextUtils.isEmpty(tutorial.video)) {
                    val video = tutorial.video
                    val url = if (video.startsWith("http")) video else App.LOADIMAGE_URL + video
                    GameTutorialActivity.start(context, url)
                } else if (!TextUtils.isEmpty(tutorial.url)) {
                    APPUtils.dealUrl(context, tutorial.url)
                }
            }

            // 隐藏关闭
            R.id.r0 -> {
                viewBinding?.clWelfare?.tag = false
                showWelfare(false)
            }

            R.id.yi -> {
                // Taps before the room is bound are ignored.
                if (isFirstGameShown) {
                    onStartClick()
                    playSoundEffect(0)
                }
            }

            R.id.a4d -> {
                // Toggles the menu icons; the layout params are set back unchanged.
                flagY = !flagY
                val params = viewBinding?.svMenuDown?.layoutParams as ConstraintLayout.LayoutParams
                if (flagY) {
                    show(viewBinding?.ivMusic, viewBinding?.ivApply, viewBinding?.ivPlayRule, viewBinding?.clMenu)
                    viewBinding?.ivMenuDown?.setImageResource(R.drawable.mt)
                } else {
                    hide(viewBinding?.ivMusic, viewBinding?.ivApply, viewBinding?.ivPlayRule)
                    viewBinding?.ivMenuDown?.setImageResource(R.drawable.ms)
                }
                viewBinding?.svMenuDown?.layoutParams = params
                if (isFirstGameShown) {
                    playSoundEffect(0)
                }
            }

            R.id.acy -> {
                hide(viewBinding?.vBgGuide, viewBinding?.vBgGuide2)
            }

            else -> {}
        }
    }
    private var isBaodiShown = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Logs whether the fragment was recreated from saved state.
        LogUtil.dx("channel 直播间被创建${savedInstanceState != null}")
        // EventBus then calls the onEventMainThread overloads on the main thread for matching
        // event types; onDestroy unregisters.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        LogUtil.dx("channel  直播间开始销毁")
        // Teardown order: stop clocks and animations, clear restart tasks and loading, close hold
        // dialogs, unregister, then stop timers and handlers before releasing both players.
        viewBinding?.settleClock?.cancel()
        animatorSet?.cancel()

        resetGame()
        dismissDialogs()
        EventBus.getDefault().unregister(this)

        cancelPlayTimer()

        mainHandler.removeCallbacksAndMessages(null)
        handler.removeCallbacksAndMessages(null)

        // 全局清图
        Glide.get(fragmentActivity).clearMemory()
        // 背景音乐释放
        mediaPlayer?.stop()
        mediaPlayer?.release()
        mediaPlayer = null

        // 指令音释放
        effectPlayer?.stop()
        effectPlayer?.release()
        effectPlayer = null
        super.onDestroy()
    }

    fun onEventMainThread(iq: MiniPaySuccess) {
        // A mini-program payment refreshes the coin balance.
        refreshLeBi()
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        // Coming back to the screen, for example after paying, shows the hold query overlay if an
        // order is pending and not suppressed.
        showBajiQueryDialog(-1)
    }

    private var resumed = false

    override fun onStart() {
        super.onStart()
        // isBaodiShown is true between onStart and onStop.
        isBaodiShown = true

        // 发送背景音乐播放
        if (isMusicEnabled) {
            playMusic()
        }

        // The first onStart leaves the video alone; later ones resume what onStop paused.
        if (!enabled) updateVideoPlayback(false)
        enabled = false
    }

    override fun onConnectionStateChanged(state: Int, reason: Int) {
        // Only logs the lost and timed-out states.
        if (state == ConnectionState.CONNECTION_STATE_LOST.value) {
            LogUtil.dx("抖音直播：断开连接")
        } else if (state == ConnectionState.CONNECTION_STATE_DISCONNECTED.value) {
            LogUtil.dx("抖音直播：与服务器的连接超时")
        }
    }

    fun onStatistics(statistics: TRTCStatistics) {
        val rtt = statistics.rtt
        // 0 to 100 ms is green, 101 to 300 yellow, anything else, negative included, red; 150 ms
        // is yellow.
        var netStatus = if (rtt in 0..100) "绿色" else if (101 <= rtt && rtt < 301) "黄色" else "红色"
        LogUtil.dx("抖音直播：当前网络延迟为${rtt}ms，网络质量为${netStatus}")
    }

    override fun onStop() {
        super.onStop()
        isBaodiShown = false
        resumed = false
        // The video pauses while the screen is hidden, the music too when it is playing.
        updateVideoPlayback(true)
        // 后台-暂停音乐播放
        if (isMusicEnabled && mediaPlayer?.isPlaying == true) {
            mediaPlayer?.pause()
        }
    }

    /**
     * 多点触摸，屏蔽第二点触摸
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            // Drops a second ACTION_DOWN on the same control within 10 ms of its last release: a
            // release at 1000 and a press at 1008 give 8, which is dropped.
            val now = SystemClock.elapsedRealtime()
            val l = now - lastTouchTime
            LogUtil.d("channel:${l}")
            // 过滤多指操作
            if (lastTouchViewId == v.id && l <= 10) {
                LogUtil.dx("channel:被阻断了:$lastTouchViewId--${l}")
                return false
            }
            // The control shows pressed until its release.
            updatePressed(v, 0)
            when (v.id) {
                R.id.qw -> {
                    playSoundEffect(0)
                    sendGameCommand("MoveUp")
                }
                R.id.pg -> {
                    playSoundEffect(0)
                    sendGameCommand("MoveLeft")

                }
                R.id.o9 -> {
                    playSoundEffect(0)
                    sendGameCommand("MoveDown")
                }
                R.id.q9 -> {
                    playSoundEffect(0)
                    sendGameCommand("MoveRight")
                }
                R.id.oz -> {
                    // The catch is sent only with network and an IM connection; otherwise false is
                    // returned and nothing is sent.
                    if (APPUtils.isNetworkAvailable(App.mContext) && IMClient.getIns().isIMConnected) {
                        finishCatch(false)
                    } else {
                        LogUtil.dx("IM异常或无网络的下爪无效!")
                        return false
                    }

                }
            }
        } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            // Up and cancel both count as release, so a finger sliding off still sends
            // ButtonRelease.
            onButtonRelease(v)
        }

        return true
    }
    /**
     * 爆点接口
     */
    fun reqBaodiData(type: Int) {
        App.retrofit.create(DollService::class.java).reqBaoDiData(getInfos().roomInfo.dollId, type)
            .enqueue(object : Tcallback<BaseEntity<BasicRewardEntity>>(this@WaWaTikTokFragment) {

                override fun onCallback(
                    rewardEntity: BaseEntity<BasicRewardEntity>?,
                    responseCode: Int
                ) {
                    if (responseCode > 0) {
                        // Success stops any armed ad, starts the baodi countdown and shows its
                        // dialog.
                        isPlayAgainEnabled = false
                        hasRequestBaoDiData = true
                        beginBaodiTime(rewardEntity?.data)
                        showBaoDiDialog(rewardEntity?.data)
                    } else if (type == 2) {
                        // A failed type 2 request still marks the data as requested and backs out
                        // of the room.
                        hasRequestBaoDiData = true
                        liveRoomActivity?.onBackPressed()
                    } else {
                        // Any other failure shows the armed pop-up ad once.
                        if (isPlayAgainEnabled) {
                            isPlayAgainEnabled = false
                            requestPopUpAd()
                        }
                    }
                }
            })
    }

    fun sendGameLog(type: Int, gameId: String?) {
        // Logs belong to a flow; without one nothing is sent. Types used in this class are 24, 25,
        // 28 and 30.
        if (bajiRecordId.isNullOrEmpty()) {
            return
        }
        App.retrofit.create(DollService::class.java)
            .sendGameLog(bajiRecordId, type, gameId).enqueue(
                object : Tcallback<BaseEntity<Any>>() {
                    override fun onCallback(result: BaseEntity<Any>?, code: Int) {
                    }
                }.acceptNullData(true)
                    .showToast(false)
            )
    }

    fun showBajiQueryDialog(bajiId: Long) {
        // shouldWait suppresses exactly one call and resets itself.
        if (bajiResult.shouldWait) {
            bajiResult.shouldWait = false
            return
        }
        // No order means no overlay, and an open one is closed.
        if (TextUtils.isEmpty(bajiResult.bajiOrderId)) {
            bajiQueryDialog?.dismissAllowingStateLoss()
            return
        }
        // After a hold succeeded the pending order is settled, so the result is cleared.
        if (bajiActive) {
            resetBajiResult()
            return
        }
        //弹窗创建一次
        if (bajiQueryDialog == null) {
            LogUtil.dx("出现：霸机查询蒙层")
            // Order ids are joined back with commas in their first-seen order.
            bajiQueryDialog = BajiQueryDialog.newInstance(
                bajiResult.tempOrderId.joinToString(","),
                bajiId,
                bajiResult.needRectify
            )
            // Dismissing clears bajiResult through resetBajiResult.
            bajiQueryDialog?.setOnDismissListening {
                onRecordDialogDismiss(this, it)
            }
            bajiQueryDialog?.showAllowingLoss(childFragmentManager, null)
        }

    }

    fun tryStartGame() {
        LogUtil.dx("轮到上场弹窗-开始游戏")
        // Starting from the next-user dialog uses a 10 second restart delay.
        sendStartGame(10)
    }

    /**
     * Shows App.myAccount's balances; callers update that object before invoking this.
     */
    fun onEventMainThread(account: Account) {
        val viewBinding = viewBinding
        if (viewBinding == null) return
        // 刷新下界面
        viewBinding.tvGold.text = APPUtils.showBiCoinNum(App.myAccount.data.amount)
        viewBinding.tvSilver.text = APPUtils.showBiCoinNum(App.myAccount.data.silverCoin)
    }

    fun onEventMainThread(roomReserveIq: RoomReserveIq) {
        // Only reservation notices for this room refresh the queue.
        if (TextUtils.equals(roomReserveIq.roomid, getInfos().roomInfo.roomId)) refreshReserveState()
    }

    fun onEventMainThread(nextUserIq: NextDollChangeIq) {
        // A change notice is ignored during the user's own round.
        if (getGameState().isPlaying) return

        var isSameDoll = false

        val activity = fragmentActivity as BaseActivity<*, *>
        val nextDollChangeDialog = activity.nextDollChangeDialog
        nextDollChangeDialog?.dismissAllowingStateLoss()
        val query = nextUserIq.query

        if (query.req != 0) {
            MyContext.gameState.hasReceiveChangeDollIq = true
        }
        val isSameRoom = TextUtils.equals(query.roomId, getInfos().roomInfo.roomId)
        var isSameUser = false
        // 是否新娃
        var isNewDoll = false
        // Same room and doll with a different changeDollId switches the doll in place and
        // re-enters the room.
        if (isSameRoom && TextUtils.equals(nextUserIq.dollId, getInfos().roomInfo.dollId)) {
            isSameDoll = true
            // 切娃
            if (!TextUtils.isEmpty(nextUserIq.query.changeDollId)
                && !TextUtils.equals(
                    getInfos().roomInfo.dollId,
                    nextUserIq.query.changeDollId
                )
            ) {
                getInfos().roomInfo.dollId = nextUserIq.query.changeDollId
                isNewDoll = true
            }
        }
        if (isNewDoll) {
            isFirstGameShown = false
            // Re-entry rejoins the RTC room and rebinds; isFirstGameShown blocks starts until that
            // finishes.
            requestEnterRoom(true)
        }
        if (isSameDoll && !isNewDoll) {
            isSameUser = true
        }
        val req = nextUserIq.query.req
        // req 0 and 1 pass silently; other values let the activity show its change prompt.
        if (req != 0 && req != 1) {
            activity.showOtherChange(nextUserIq, isSameDoll, isSameUser)
        }
    }
    override fun onClickLeftBtn(type: Int, dialog: DialogFragment) {
        val isMachineDown = viewBinding?.tvMachineDownTip?.visibility == View.VISIBLE
        // With the machine down, the only action is the offline dialog.
        if (isMachineDown) {
            showMachineOfflineDialog()
            return
        }
        successFailDialog?.apply {
            // Left-button paths of the result dialog: the order page, the FanShang dialog, the
            // style prompt for an unchosen mix prize, or a delayed chip message.
            if (isClickSwitch) {
                MiniManager.getInstance().openUniToPath("pages/loading/index?path=subOrder")
            } else {
                if (isSuccessFs) {
                    FanShangDialog.newInstance(getInfos().roomInfo.dollId, "", 0)
                        .showAllowingLoss(this@WaWaTikTokFragment.childFragmentManager, null)
                } else if (dialogType == SuccessFailNewDialog.DIALOG_MIX) {
                    if (giftListDialog == null && !chipSelected) {
                        if (getInfos().roomInfo.roomSupportSelect == 0) {
                            MessageDialog.newCleanIns().setTitle("放弃选款将分配随机款")
                                .setButton("立即选款", "要随机款")
                                .setOnClickListener {
                                    showSelectSuccessToast(it)
                                }.setNegativeListener {
                                    openGiftList()
                                }.showAllowingLoss(this@WaWaTikTokFragment.childFragmentManager, null)
                        } else {
                            MessageDialog.newCleanIns().setTitle("还没选好，在过期时间内可以在我的娃娃去继续选款")
                                .singleButton()
                                .setButton("", "我知道了")
                                .showAllowingLoss(this@WaWaTikTokFragment.childFragmentManager, null)
                        }
                    }

                } else if (isSuccessChip) {
                    // Message 1051 comes 400 ms later when a doll image exists, at once otherwise.
                    handler.sendEmptyMessageDelayed(
                        1051,
                        if (TextUtils.isEmpty(dollImage)) 0L else 400L
                    )
                }
            }
        }
        // Whatever the dialog, the round ends here: flags cleared, dialogs closed, the machine
        // given up and the side panels restored.
        chipSelected = false
        bajiBeginDialog = null
        bajiSuccessDialog = null
        dismissAllDialogs()
        giveUpDoll()
        updateAddressNotice(true)
        showWelfare(true)
        // type 1 arms isPlayAgainEnabled; a later failed baodi request with a type other than 2
        // then shows the popup ad.
        if (type == 1) {
            isPlayAgainEnabled = true
        }
    }

    override fun onClickRightBtn(type: Int, dialog: DialogFragment) {
        val isMachineDown = viewBinding?.tvMachineDownTip?.visibility == View.VISIBLE
        if (isMachineDown) {
            showMachineOfflineDialog()
            return
        }
        when (type) {
            // Right button by dialog type: style picker, hold box dialog, share, or another round.
            SuccessFailNewDialog.DIALOG_MIX -> {
                if (chipSelected) {
                    showToast(1, "您已选款成功，无需再次选款")
                } else {
                    giftListDialog = GiftListDialog.newInstance(
                        getInfos().roomInfo.dollId,
                        false,
                        cachedTag,
                        getInfos().roomInfo.mixDollNum
                    )
                    giftListDialog?.setOnDismissListening {
                        clearGiftListDialog(this, it)
                    }
                    giftListDialog?.showAllowingLoss(childFragmentManager, null)
                }

            }
            BajiBeginDialog.DIALOG_BAJI_BEGIN -> {
                showBoxBuyDialog(0)
            }
            SuccessFailNewDialog.DIALOG_SUCCESS_NEXT -> {
                if (dialog is SuccessFailNewDialog) {
                    shareToDY()
                }

            }
            else -> {
                // A chip win first flies the chip to the counter, then starts the next round from
                // the animation's finished callback.
                if (dialog is SuccessFailNewDialog && dialog.isSuccessChip) {
                    dismissAllDialogs()
                    doChipFlyAnimation(object : IChipComposeListener {
                        override fun finished() {
                            startGameAfterResult(dialog)
                        }
                    })
                } else {
                    startGameAfterResult(dialog)
                }

            }
        }
    }

    private var extraMs = 0L
    /**
     * Length of the next PlayTimer; bindRoomViews can shorten it for one restored round before it
     * goes back to 30000.
     */
    private var countdownMs: Long = 30000L
    // Cleared when the machine reports an idle status
    private var machineBusy = false
    /**
     * 有玩家开始游戏
     */
    fun onEventMainThread(startNoticeIq: StartNoticeIq) {
        // Notices for other rooms are ignored.
        if (!TextUtils.equals(startNoticeIq.roomid, infos.roomInfo.roomId)) return
        // Shows the player strip for whoever started.
        setPlaying(true)
        startNoticeIq.query.gamingUser?.run {
            if (Account.curUid().isNotEmpty()) {
                // Someone else playing puts this user into WATCH, and a one-time put doll hides
                // the clock.
                if (!TextUtils.equals(userid, Account.curUid())) {
                    if (!gameState.isWatching()) setPlayEnabled(false)
                    gameState.status = GameState.GameStatus.WATCH
                    if (infos.roomInfo.isPutDoll == 2) hideClockFrame()
                }
            }

            // A missing avatar falls back to a default image.
            if (TextUtils.isEmpty(avatar)) viewBinding?.cvAvatar?.setImageResource(R.drawable.xl)
            else ImageUtil.loadImg(viewBinding?.cvAvatar, avatar)
            viewBinding?.tvPeopleName?.text = APPUtils.handUserNick(userid + "@mk", nick)
        }
    }

    /**
     * 单抽
     */
    fun onEventMainThread(iq: OnePutWawa) {
        // When a one-time put is used, users not in a round drop the mark and hide the clock.
        if (!gameState.isPlaying) {
            if (infos.roomInfo.isPutDoll == 2) infos.roomInfo.isPutDoll = 0
            hideClockFrame()
        }
    }

    /**
     * 机器熔断
     */
    fun onEventMainThread(iq: MachineErrorIq) {
        if (!TextUtils.equals(iq.roomid, infos.roomInfo.roomId)) return
        // An empty reverseMsg hides the machine-down tip; any text shows it, and that visible tip
        // later routes result and button handling to the offline dialog.
        if (TextUtils.isEmpty(iq.query.reverseMsg)) hide(viewBinding?.tvMachineDownTip)
        else {
            show(viewBinding?.tvMachineDownTip)
            viewBinding?.tvMachineDownTip?.text = iq.query.reverseMsg
        }
    }

    /**
     * 游戏出结果
     */
    fun onEventMainThread(gameResultIq: GameResultIq) {
        if (TextUtils.equals(gameResultIq.hit.roomid, infos.roomInfo.roomId) && TextUtils.equals(
                gameResultIq.hit.dollId, infos.roomInfo.dollId
            )
        ) {
            // The ten-second message from finishCatch is no longer needed.
            handler.removeMessages(1000)
            val flow = gameState.getFlowKey(gameState.gameInfo)
            // Results of another flow are ignored once this user holds one; with no flow stored
            // every matching result passes.
            if (!TextUtils.isEmpty(flow) && !TextUtils.equals(gameResultIq.flow, flow)) return

            gameResultIq.hit.run {
                val ret1 = ret
                // Kept for every player's result, not only this user's.
                cachedTag = catchId
                bgmName = dollicon

                if (TextUtils.equals(App.myAccount.data.userId, userid)) {
                    // Only a result that arrives while catching is applied.
                    if (!gameState.isCatching) return
                    
                    if (fragmentActivity is WaWaLiveRoomActivity) {
                        (fragmentActivity as WaWaLiveRoomActivity).run {
                            if (messageDialog != null && messageDialog!!.isVisible) {
                                messageDialog?.dismissAllowingStateLoss()
                            }
                        }
                    }
                    if (confirmDialog != null) confirmDialog?.dismissAllowingStateLoss()
                    baoDiDialog?.dismissAllowingStateLoss()
                    appealDialog?.dismissAllowingStateLoss()

                    resetBaojiaText()

                    // RESULT is set before the dialog opens.
                    gameState.status = GameState.GameStatus.RESULT

                    setPlaying(false)
                    showCatchEnd(false)
                    showGameResult(ret1, gameResultIq)
                    // The local game info is cleared once the result is shown.
                    clearLocalGameInfo()

                    // A plain loss, with no guaranteed catch of 1 or more, goes to the catch
                    // fragment.
                    if (!gameResultIq.hit.ret && (gameResultIq.guaranteeCatch?.tradingCatch ?: 0) < 1) {
                        catchLayoutFragment?.show(gameResultIq)
                    }
                }
            }

            LogUtil.dx(gameResultIq)
        }
    }

    /**
     * 游戏活跃状态
     */
    fun onEventMainThread(gameStatusIq: GameStatusIq) {
        if (!TextUtils.equals(gameStatusIq.roomid, infos.roomInfo.roomId)) return
        // A status notice does not interrupt the user's own round.
        if (gameState.isPlaying) return
        messageDialog2?.dismissAllowingStateLoss()
        gameState.status = GameState.GameStatus.IDLE
        machineBusy = false
        // 清除缓存信息
        
        MyContext.gameState.liveInfo?.run {
            // A stored reservation for this room is cleared.
            if (TextUtils.equals(roomId, gameStatusIq.roomid)) MyContext.gameState.clearLiveInfo()
        }
        resetToIdle()
        updateClockView(false, infos.roomInfo.isPutDoll == 2)
        // The offline dialog shows only while the machine-down tip is shown.
        if (viewBinding?.tvMachineDownTip?.visibility == View.VISIBLE) showMachineOfflineDialog()
    }

    /**
     * 游戏开始响应
     */
    fun onEventMainThread(gameStartSendIq: GameStartSendIq) {
        try {
            dismissLoadingProgress()
            
            // Any scheduled restart task is cleared before the room check, so even another room's
            // reply stops the loading.
            resetGame()

            if (!TextUtils.equals(gameStartSendIq.roomid, infos.roomInfo.roomId)) return
            if (!TextUtils.equals(gameStartSendIq.dollId, infos.roomInfo.dollId)) return

            LogUtil.d("retro LOG:收到开始游戏Iq:${TransitionTime.formartMillSecondTime(System.currentTimeMillis())}")
            // 已经有游戏，不用处理
            if (!TextUtils.isEmpty(gameStartSendIq.query.flow) && TextUtils.equals(
                    gameState.getFlowKey(gameState.gameInfo), gameStartSendIq.query.flow
                )
            ) return
            LogUtil.dx("游戏开始前,上一个状态为${gameState.status}")
            // With the flow check before it, this ignores repeated replies for the current flow
            // and any reply while a round runs.
            if (gameState.isPlaying) return
            
            handler.removeMessages(1020)
            LogUtil.dx("view_button:接收到开始游戏成功，开始游戏按钮可以按，")
            // type result is a successful start; anything else carries an error.
            if (TextUtils.equals(gameStartSendIq.type, "result")) {
                showLoadingGame(false, 0L)
                handler.removeMessages(1040)
                // A new user's first start switches the catch image and turns off the bubble tip
                // for good.
                if (Account.isNewUser()) {
                    catchDrawableRes = R.drawable.e3
                    MMKV.defaultMMKV().encode("user_qipao_tips" + Account.curUid(), false)
                    hide(viewBinding?.ivQipao)
                }

                if (infos.roomInfo.dollType == 2)
                    // Each started free trial uses up one play.
                    infos.roomInfo.trialLimitNum = infos.roomInfo.trialLimitNum.minus(1)
                if (!TextUtils.isEmpty(gameStartSendIq.query.reverseMsg)) showToast(
                    1,
                    gameStartSendIq.query.reverseMsg
                )

                LogUtil.i("retro LOG:显示按钮${TransitionTime.formartMillSecondTime(System.currentTimeMillis())}")
                gameState.status = GameState.GameStatus.PLAY
                setGameFlow(gameStartSendIq.query.flow)
                infos.roomInfo.callLeftTime = gameStartSendIq.query.callMachineLeftTime
                infos.roomInfo.welfarePutDoll = gameStartSendIq.query.welfarePutDoll
                // onePutDoll above 0 marks a one-time put doll for this round.
                if (gameStartSendIq.query.onePutDoll > 0) {
                    infos.roomInfo.isPutDoll = 2
                }
                updateClockView(
                    gameStartSendIq.query.welfarePutDoll > 0, gameStartSendIq.query.onePutDoll > 0,
                    true
                )
                updateAddressNotice(false)

                showWelfare(false)

                if (!TextUtils.isEmpty(gameStartSendIq.query.amount)) {
                    // The reply's balance is applied and the coin labels refreshed directly; the
                    // post further down notifies other subscribers.
                    val accountData = App.myAccount.also {
                        it.data.amount = gameStartSendIq.query.amount
                    }
                    onEventMainThread(accountData)
                }

                // A missing revive amount shows as 0.
                if (TextUtils.isEmpty(gameStartSendIq.query.revive_amount)) gameStartSendIq.query.revive_amount =
                    "0"
                viewBinding?.tvRevive?.text =
                    App.mContext.getString(R.string.v7, gameStartSendIq.query.revive_amount)

                switchKeyboard(false)

                show(viewBinding?.ivReadyGo)
                // The ready-go image grows to three times its size over 1.5 s, then hides and
                // resets its scale for the next round.
                viewBinding?.ivReadyGo?.animate()!!.scaleX(3.0F).scaleY(3.0F).setDuration(1500L)
                    .withEndAction {
                        hide(viewBinding?.ivReadyGo)
                        viewBinding?.ivReadyGo?.scaleX = 1.0F
                        viewBinding?.ivReadyGo?.scaleY = 1.0F
                    }.start()

                cancelPlayTimer()
                viewBinding?.tvEndTime?.text = "${countdownMs / 1000}s"
                // The timer uses countdownMs once, then it goes back to 30000 for the next start.
                playTimer = PlayTimer(countdownMs, 1000)
                playTimer?.start()
                countdownMs = 30000L
                playSoundEffect(2)

                // A failure in reading these values is only printed, so the start still completes.
                try {
                    val totalValue =
                        gameStartSendIq.query.guaranteeCatch.totalTradingValue.toInt()
                    val currentValue =
                        gameStartSendIq.query.guaranteeCatch.currentTradingValue.toInt()
                    if (totalValue > 0) viewBinding?.tvBaojia?.text =
                        "保夹值：$currentValue/$totalValue"
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                EventBus.getDefault().post(App.myAccount)
                EventBus.getDefault().post(EventTypes.ClearNavigation())
            } else {
                val errorInfo: GameStartError? = gameStartSendIq.error

                switchKeyboard(true)
                updateAddressNotice(true)
                showWelfare(true)
                // An unfinished start returns to IDLE before the error is handled.
                if (gameState.isJustClickStarting) gameState.status = GameState.GameStatus.IDLE

                if (errorInfo != null) {
                    when {
                        // Error codes: 506 offers a recharge and releases the machine, 536 and 537
                        // open hold offers for 60 s, 1317 shows cannot-play and releases, 1304
                        // marks the machine busy, and 1324 suggests another doll.
                        TextUtils.equals(errorInfo.code, "506") -> {
                            LogUtil.dx("开始游戏iq：${errorInfo.code}")
                            requestDailyCharge()
                            giveUpDoll()
                        }
                        TextUtils.equals(errorInfo.code, "536") -> showBajiBeginDialog(60) 
                        TextUtils.equals(errorInfo.code, "537") -> showSmallBajiDialog(60)
                        TextUtils.equals(errorInfo.code, "1317") -> {
                            showReserveCannotPlay()
                            giveUpDoll()
                        }
                        TextUtils.equals(errorInfo.code, "1304") -> showGameBusy()
                        TextUtils.equals(errorInfo.code, "1324") -> run {
                            val query = gameStartSendIq.query ?: return
                            MyContext.gameState.hasReceiveChangeDollIq = true
                            // Exit finishes the activity and continue opens the suggested doll's
                            // room.
                            MessageDialog.newCleanIns().setTitle("娃娃都被带走了～")
                                    .setMsg("系统为您推荐%s币%s".format(query.dollPrice, query.dollName))
                                    .setButton("退出房间", "继续游戏").setTime(query.leftTime.toInt())
                                    .setOnCancelListener { finishActivityOnBackClick(this, it) }
                                    .setOnClickListener { onChangeDollClick(gameStartSendIq, query) }
                                    .showAllowingLoss(childFragmentManager, null)
                        }
                        else -> {
                            // Other errors show the server message and log type 30; 1302, 1305 and
                            // 1306 keep the loading with a 10 second restart, anything else
                            // releases the machine.
                            ToastUtil.show(errorInfo.msg)
                            sendGameLog(30, errorInfo.msg)
                            when {
                                TextUtils.equals(errorInfo.code, "1305") -> showLoadingGame(true, 10L)
                                TextUtils.equals(errorInfo.code, "1302") -> showLoadingGame(true, 10L)
                                TextUtils.equals(errorInfo.code, "1306") -> showLoadingGame(true, 10L)
                                else -> giveUpMachine()
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception in this handler is only logged.
            LogUtil.dx(e.message)
        }
    }

    fun onEventMainThread(log: EventTypes.SendBajiLog) {
        // Code 0 lets the overtime dialog show.
        sendBaJiLog(0)
    }

    fun onEventMainThread(event: EventTypes.SendGameLog) {
        sendGameLog(event.logType, "")
    }

    /**
     * 放弃当前娃娃
     */
    fun onEventMainThread(account: EventTypes.GiveUpKeep) {
        // The machine is released first, whatever the code; 8110 stops there.
        giveUpDoll()
        if (account.code == 8110) {
            return
        }

        if (506 == account.code) {
            requestDailyCharge()
        } else {
            // With step 3 already recorded the give-up becomes -3, unless -4 is present; otherwise
            // it counts as a timeout, -2.
            if (MyContext.bajiRecord.contains(3)) {
                if (!MyContext.bajiRecord.contains(-4)) MyContext.bajiRecord.add(
                    -3
                )
            } else {
                MyContext.bajiRecord.add(-2)
                LogUtil.dx("霸机提示弹窗：超时自动放弃")
            }
        }
        LogUtil.dx("onEventMainThread EventTypes.GiveUpKeep 的放弃")
        dismissDialogs()
        smallBajiDialog?.cancel()
        // For example, [1, 2] becomes [1, 2, -2]; the upload then adds -5 through the overtime
        // dialog and sends 1,2,-2,-5.
        sendBaJiLog(account.code)
    }
	var hasCatchDollSuccess = false
	var isResume = false
	private var messageDialog3: MessageDialog? = null
	var hasRequestBaoDiData = false
	private var receivedWhileResultShown = false
	private var locations: IntArray? = null
	/**
	 * Read-only view of the running PlayTimer.
	 */
	val timer: PlayTimer? get() = playTimer
	/**
	 * Copy of the current flow id set by setGameFlow.
	 */
	var cacheLogFlow: String? = null
	/**
	 * Shorthand for getGameState().
	 */
	private val mState: GameState get() = getGameState()
	private var extraText: String = ""
	private val texts: Array<String> = arrayOf()
	/**
	 * Empty body; it serves as the handle that postRestartGame adds and cancelRestartGame removes.
	 */
	private val restartGameRunnable = Runnable { }
	
	/**
	 * 霸机成功事件，只处理第一次
	 */
	fun onEventMainThread(holdMachine: HoldMachineContent) {
		// Only the first hold-success IQ after a start or a box dialog is handled.
		if (bajiActive) {
			LogUtil.dx("已经霸机成功过了")
			return
		}
		LogUtil.dx("收到霸机成功IQ")
		bajiActive = true
		// The 2053 event below clears firstGameData
		val gameData = firstGameData
		if (firstGameData != null) {
			// Called directly, so firstGameData is null by the next line; gameData keeps the
			// earlier value for the report below.
			onEventMainThread(MsgEvent.obtain(2053))
		}
		val myAccount = App.myAccount
		myAccount.data.amount = holdMachine.holdMachine.amount
		onEventMainThread(myAccount)
		// 2049 reaches this fragment too and refreshes the coin balance from the server.
		EventBus.getDefault().post(MsgEvent.obtain(2049))
		requestPayList()
		// The success dialog needs BAJI status or later, an effect other than false and seconds
		// left.
		if (mState.isAtLeast(GameState.GameStatus.BAJI) && !TextUtils.equals(holdMachine.holdMachine.effect, "false")) {
			val leftTime = holdMachine.holdMachine.leftTime
			if (leftTime > 0) {
				showBajiSuccess(leftTime)
			}
		}
		if (gameData?.isPromoteCharge() == true) {
			APPUtils.reportEvent("hold_newuser_button_succeeded")
		}
	}
	
	fun onEventMainThread(iq: Query) {
		// Message 1020 is dropped when a Query arrives.
		handler.removeMessages(1020)
	}
	
	fun onEventMainThread(msg: MsgEvent) {
		// MsgEvent codes: 2049 refreshes coins, 2050 closes the limited banner, 2053 forgets the
		// hold offer, 1004 reloads the room, 2044 notes a notice during a result, 2064 shares and
		// 2046 refreshes chips.
		when (msg.what) {
			2021 -> {
			}
			2049 -> refreshLeBi()
			2050 -> {
				if (viewBinding?.consLimitBuy?.visibility == View.VISIBLE) {
					catchCountDownTimer!!.cancel()
					hide(viewBinding?.consLimitBuy)
				}
			}
			2053 -> firstGameData = null
			1004 -> requestEnterRoom(false)
			2044 -> {
				if (successFailDialog != null) {
					receivedWhileResultShown = true
				}
			}
			2064 -> shareToDY()
			2046 -> refreshChipCount(false)
		}
	}
	
	private fun resetBaojiaText() {
		// Shows the current value as unknown: ?/total.
		viewBinding?.tvBaojia?.text = "保夹值：?/" + infos.roomInfo.totalTradingValue
	}
	
	private fun postRestartGame(delay: Long) {
		// The delay is in seconds: 10 becomes 10000 ms.
		App.restartGameRunner.addTask(restartGameRunnable, delay * 1000)
	}
	
	private fun FrWawaNewRoomBinding.adjustUI() {
		// Posted so the toolbar and bottom panel already have their measured heights.
		toolbar.post { adjustVideoLayout(this, this@WaWaTikTokFragment) }
	}
	
	private fun hideClockFrame() {
		hide(viewBinding?.clockFrame)
	}
	
	private fun clearLocalGameInfo() {
		mState.clearLocalGameInfo()
	}
	
	/**
	 * 刷新账户余额
	 */
	private fun refreshLeBi() {
		App.retrofit.create(DollService::class.java).getMyLeBi().enqueue(object : Tcallback<BaseEntity<MyLeBiBean.Data>>() {
			override fun onCallback(entity: BaseEntity<MyLeBiBean.Data>?, code: Int) {
				if (code > 0) {
					val myAccount = App.myAccount
					myAccount.data.amount = entity?.data?.coin
					onEventMainThread(myAccount)
				}
			}
		})
	}
	
	private fun cancelRestartGame() {
		App.restartGameRunner.removeTask(restartGameRunnable)
	}
	
	private fun updatePressed(view: View, action: Int) {
		// 0 presses, any other value releases.
		view.isPressed = action == 0
	}
	
	fun updateClockView(firstFlag: Boolean, secondFlag: Boolean) {
		// Calls outside the start reply pass isObserve false.
		updateClockView(firstFlag, secondFlag, false)
	}
	
	private fun requestPayList() {
		MyContext.reqPayList(null)
	}
	
	fun isReachBaoDiCondition(): Boolean {
		// True while the baodi panel is visible.
		return viewBinding?.baodiFrame?.visibility == View.VISIBLE
	}
	
	override fun onError(code: Int) {}
	
	override fun onFirstRemoteVideoFrameDecoded(key: RemoteStreamKey?, info: VideoFrameInfo?) {
		// Attaches the stream view on the UI thread; with no activity nothing happens.
		activity?.runOnUiThread { addAnchorVideoView(this) }
	}
	private inner class MyIRTCRoomEventHandler : IRTCRoomEventHandler() {
		override fun onRoomStateChanged(roomId: String?, uid: String?, state: Int, extraInfo: String?) {
			super.onRoomStateChanged(roomId, uid, state, extraInfo)
			// Only this user's own join matters; state 0 makes this user invisible in the room.
			if (TextUtils.equals(uid, Account.curUid())) {
				if (state == 0) {
					LogUtil.d("抖音直播：加入房间成功")
					TikTokLiveManager.setSelfInvisible()
				}
			}
		}
		
		override fun onUserJoined(userInfo: UserInfo?, elapsed: Int) {
			super.onUserJoined(userInfo, elapsed)
			LogUtil.d("抖音直播：有人加入" + userInfo?.uid)
		}
		
		override fun onUserLeave(uid: String?, reason: Int) {
			super.onUserLeave(uid, reason)
			// When the machine's stream user leaves, the room is left and joined again with the
			// same handler.
			if (TextUtils.equals(uid, infos.roomInfo.machineId)) {
				LogUtil.dx("抖音直播：主播暂时离线：$reason")
				TikTokLiveManager.leaveRoom()
				TikTokLiveManager.joinRoom(infos.roomInfo.rtcRoom, infos.roomInfo.machineId, roomEventHandler)
			}
		}
	}
	

    private val gameState: GameState
        get() = getGameState()

    /** The room is bound: the start button may start a game. */
    private fun onRoomViewsBound() {
        // Enables the start click branch.
        isFirstGameShown = true
    }

    private fun showQipaoTip(visible: Boolean) {
        if (visible) viewBinding?.ivQipao?.setImageResource(qipaoDrawableRes)
    }

    /** 1304: the machine is taken; play stays off until it reports idle. */
    private fun showGameBusy() {
        // Stays set until a GameStatusIq reports the machine idle.
        machineBusy = true
        setPlayEnabled(false)
    }
}

/**
 * Top-level accessor used throughout the class for the room data.
 */
internal fun WaWaTikTokFragment.getInfos(): EnterRoomInfo = infos

/**
 * Each call builds a new GameStateProvider; gameState, mState and every getGameState() call go
 * through it.
 */
internal fun WaWaTikTokFragment.getGameState(): GameState = GameStateProvider()
