package com.talrera.module.tiktokwwj

import android.media.MediaPlayer
import android.os.CountDownTimer
import android.os.Handler
import android.text.TextUtils
import android.view.View
import com.zalnelin.quzhua.R
import com.talrera.bean.EventTypes
import com.talrera.bean.im.GameStartError
import com.talrera.bean.im.GameStartSendIq
import com.talrera.bean.im.OnePutWawa
import com.talrera.bean.live.GameResultIq
import com.talrera.bean.live.GameStatusIq
import com.talrera.bean.live.MachineErrorIq
import com.talrera.bean.live.StartNoticeIq
import com.talrera.compose.kt.showToast
import com.talrera.compose.util.ToastUtil
import com.talrera.module.account.Account
import com.talrera.module.app.App
import com.talrera.module.base.BaseKotlinFragment
import com.talrera.module.base.MyContext
import com.talrera.module.common.MessageDialog
import com.talrera.module.wwj.AppealDialog
import com.talrera.module.wwj.BaoDiDialog
import com.talrera.module.wwj.CatchLayoutFragment
import com.talrera.module.wwj.GameState
import com.talrera.module.wwj.ITwoBtnClick2Listener
import com.talrera.module.wwj.SmallBajiDialog
import com.talrera.module.wwj.WaWaLiveRoomActivity
import com.talrera.util.APPUtils
import com.talrera.util.LogUtil
import com.talrera.util.TransitionTime
import com.talrera.util.image.ImageUtil
import com.talrera.voicebroadcast.databinding.FrWawaNewRoomBinding
import com.tencent.mmkv.MMKV
import de.greenrobot.event.EventBus

class WaWaTikTokFragment : BaseKotlinFragment<FrWawaNewRoomBinding>(),
    MyIRTCVideoEventListener, View.OnTouchListener, ITwoBtnClick2Listener, View.OnClickListener {

    private var bgmName = ""
    private var catchDrawableRes = 0
    private var handler: Handler = Handler()
    private var chipLocation: IntArray? = null
    private var dialogPending = true
    
    private var baoDiDialog: BaoDiDialog? = null
    
    private var messageDialog2: MessageDialog? = null
    
    private var mediaPlayer: MediaPlayer? = null
    private var effectPlayer: MediaPlayer? = null
    
    private var cachedTag: String? = null
    
    private var playTimer: PlayTimer? = null
    private var catchPending = false

    private var confirmDialog: MessageDialog? = null

    private var extraMs = 0L

    private var smallBajiDialog: SmallBajiDialog? = null
    
    
    
    
    /**
     * 申诉弹窗
     */
    private var appealDialog: AppealDialog? = null
    private var catchLayoutFragment: CatchLayoutFragment? = null

    
    
    
    
    
    /**
     * The default round length is 30000 ms, which is 30 s.
     */
    private var countdownMs: Long = 30000L

    // Cleared when the machine reports an idle status
    private var machineBusy = false
    private var statusFlag = false

    companion object {
        private const val TIMEOUT_MS = 2000
    }

    /**
     * 游戏计时
     */
    inner class PlayTimer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onFinish() {
            // Timer expiry ends the catch through finishCatch(true).
            finishCatch(true)
        }

        override fun onTick(millisUntilFinished: Long) {
            // Whole seconds are shown, truncated. For example, 29999 ms remaining shows "29s".
            viewBinding?.tvEndTime?.text = "${millisUntilFinished / 1000}s"
        }
    }

    /**
     * 有玩家开始游戏
     */
    fun onEventMainThread(startNoticeIq: StartNoticeIq) {
        if (!TextUtils.equals(startNoticeIq.roomid, infos.roomInfo.roomId)) return
        setPlaying(true)
        startNoticeIq.query.gamingUser?.run {
            // The watch state is entered only when someone is logged in and the player is another
            // user.
            if (Account.curUid().isNotEmpty()) {
                if (!TextUtils.equals(userid, Account.curUid())) {
                    // The play button is disabled only when first switching into watching, not on
                    // every notice.
                    if (!gameState.isWatching()) setPlayEnabled(false)
                    gameState.status = GameState.GameStatus.WATCH
                    if (infos.roomInfo.isPutDoll == 2) hideClockFrame()
                }
            }

            if (TextUtils.isEmpty(avatar)) viewBinding?.cvAvatar?.setImageResource(R.drawable.xl)
            else ImageUtil.loadImg(viewBinding?.cvAvatar, avatar)
            viewBinding?.tvPeopleName?.text = APPUtils.handUserNick(userid + "@mk", nick)
        }
    }

    /**
     * 单抽
     */
    fun onEventMainThread(iq: OnePutWawa) {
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
        // An empty message hides the machine-down tip. Any other text replaces what the tip shows.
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
            // This runs before the flow check, so message 1000 is dropped even when the result is
            // then ignored.
            handler.removeMessages(1000)
            val flow = gameState.getFlowKey(gameState.gameInfo)
            // A result whose flow differs from the current game's flow is ignored. If no local
            // flow is known yet, any result for this room and doll is accepted.
            if (!TextUtils.isEmpty(flow) && !TextUtils.equals(gameResultIq.flow, flow)) return

            gameResultIq.hit.run {
                val ret1 = ret
                cachedTag = catchId
                bgmName = dollicon

                if (TextUtils.equals(App.myAccount.data.userId, userid)) {
                    // Only the current user's result is handled, and only while catching, so a
                    // repeated result after the RESULT status is set does nothing. Results for
                    // other users only reach the log below.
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

                    refreshSafeValueText()

                    gameState.status = GameState.GameStatus.RESULT

                    setPlaying(false)
                    showCatchEnd(false)
                    showGameResult(ret1, gameResultIq)
                    clearLocalGameState()

                    // The catch layout is shown only on a miss that used no guaranteed catch
                    // (tradingCatch below 1).
                    if (!gameResultIq.hit.ret && gameResultIq.guaranteeCatch.tradingCatch < 1) {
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
        // Status updates are ignored while a game is in progress, so they cannot reset a running
        // round.
        if (gameState.isPlaying) return
        messageDialog2?.dismissAllowingStateLoss()
        gameState.status = GameState.GameStatus.IDLE
        machineBusy = false
        // 清除缓存信息
        
        MyContext.gameState.liveInfo?.run {
            // The cached live info is cleared only when it belongs to this room.
            if (TextUtils.equals(roomId, gameStatusIq.roomid)) MyContext.gameState.clearLiveInfo()
        }
        resetToIdle()
        refreshWithFlags(false, infos.roomInfo.isPutDoll == 2)
        // The idle timer restarts only while the machine-down tip is shown.
        if (viewBinding?.tvMachineDownTip?.visibility == View.VISIBLE) resetIdleTimer()
    }

    /**
     * 游戏开始响应
     */
    fun onEventMainThread(gameStartSendIq: GameStartSendIq) {
        try {
            dismissLoadingProgress()
            
            // This runs before the room and doll checks, so it also applies to responses that are
            // then ignored.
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
            if (gameState.isPlaying) return
            
            handler.removeMessages(1020)
            LogUtil.dx("view_button:接收到开始游戏成功，开始游戏按钮可以按，")
            // Only the type "result" means the start succeeded; any other type is handled as an
            // error.
            if (TextUtils.equals(gameStartSendIq.type, "result")) {
                setGameLoading(false)
                handler.removeMessages(1040)
                if (Account.isNewUser()) {
                    catchDrawableRes = R.drawable.e3
                    MMKV.defaultMMKV().encode("user_qipao_tips" + Account.curUid(), false)
                    hide(viewBinding?.ivQipao)
                }

                if (infos.roomInfo.dollType == 2)
                    // Only dollType 2 counts down the trial limit, and only locally, once per
                    // successful start.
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
                if (gameStartSendIq.query.onePutDoll > 0) {
                    // isPutDoll 2 stays set until a OnePutWawa event arrives while not playing,
                    // which resets it to 0.
                    infos.roomInfo.isPutDoll = 2
                }
                updateClockView(
                    gameStartSendIq.query.welfarePutDoll > 0, gameStartSendIq.query.onePutDoll > 0,
                    true
                )
                updateAddressNotice(false)

                showWelfare(false)

                if (!TextUtils.isEmpty(gameStartSendIq.query.amount)) {
                    val accountData = App.myAccount.also {
                        it.data.amount = gameStartSendIq.query.amount
                    }
                    onEventMainThread(accountData)
                }

                // An empty revive amount is shown as "0" rather than a blank.
                if (TextUtils.isEmpty(gameStartSendIq.query.revive_amount)) gameStartSendIq.query.revive_amount =
                    "0"
                viewBinding?.tvRevive?.text =
                    App.mContext.getString(R.string.v7, gameStartSendIq.query.revive_amount)

                setStartButtonEnabled(false)

                show(viewBinding?.ivReadyGo)
                // If the binding is gone, the !! throws and the outer catch only logs the message.
                viewBinding?.ivReadyGo?.animate()!!.scaleX(3.0F).scaleY(3.0F).setDuration(1500L)
                    .withEndAction {
                        hide(viewBinding?.ivReadyGo)
                        viewBinding?.ivReadyGo?.scaleX = 1.0F
                        viewBinding?.ivReadyGo?.scaleY = 1.0F
                    }.start()

                cancelPlayTimer()
                viewBinding?.tvEndTime?.text = "${countdownMs / 1000}s"
                playTimer = PlayTimer(countdownMs, 1000)
                playTimer?.start()
                // The longer duration applies to this one round only; every later start counts
                // down from 30000 ms again unless countdownMs is changed first.
                countdownMs = 30000L
                playSoundEffect(2)

                // A value that cannot be parsed is printed and skipped. The label changes only
                // when the total is above 0, for example "保夹值：3/10".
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

                setStartButtonEnabled(true)
                updateAddressNotice(true)
                showWelfare(true)
                // The status goes back to IDLE only if it was still in the just-clicked starting
                // state, leaving other states untouched.
                if (gameState.isJustClickStarting) gameState.status = GameState.GameStatus.IDLE

                if (errorInfo != null) {
                    when {
                        TextUtils.equals(errorInfo.code, "506") -> {
                            LogUtil.dx("开始游戏iq：${errorInfo.code}")
                            requestDailyCharge()
                            giveUpDoll()
                        }
                        TextUtils.equals(errorInfo.code, "536") -> showBajiBeginDialog(60) 
                        TextUtils.equals(errorInfo.code, "537") -> showWaitDialog(60)
                        TextUtils.equals(errorInfo.code, "1317") -> {
                            showReserveCannotPlay()
                            giveUpDoll()
                        }
                        TextUtils.equals(errorInfo.code, "1304") -> showGameBusy()
                        TextUtils.equals(errorInfo.code, "1324") -> run {
                            // A missing query leaves the whole handler without showing the dialog.
                            val query = gameStartSendIq.query ?: return
                            MyContext.gameState.hasReceiveChangeDollIq = true
                            MessageDialog.newCleanIns().setTitle("娃娃都被带走了～")
                                    .setMsg("系统为您推荐%s币%s".format(query.dollPrice, query.dollName))
                                    .setButton("退出房间", "继续游戏").setTime(query.leftTime.toInt())
                                    .setOnCancelListener { onBackClick(this, it) }
                                    .setOnClickListener { onChangeDollClick(gameStartSendIq, query, this, it) }
                                    .showAllowingLoss(childFragmentManager, null)
                        }
                        else -> {
                            ToastUtil.show(errorInfo.msg)
                            sendGameLog(30, errorInfo.msg)
                            // Codes 1305, 1302 and 1306 keep the loading state. Any other unlisted
                            // code reinitializes the room.
                            when {
                                TextUtils.equals(errorInfo.code, "1305") -> setGameLoading()
                                TextUtils.equals(errorInfo.code, "1302") -> setGameLoading()
                                TextUtils.equals(errorInfo.code, "1306") -> setGameLoading()
                                else -> initTikTokRoom()
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            LogUtil.dx(e.message)
        }
    }

    fun onEventMainThread(log: EventTypes.SendBajiLog) {
        sendBajiLog(0)
    }

    fun onEventMainThread(event: EventTypes.SendGameLog) {
        sendGameLog(event.logType, "")
    }

    /**
     * 放弃当前娃娃
     */
    fun onEventMainThread(account: EventTypes.GiveUpKeep) {
        giveUpDoll()
        // Code 8110 only gives up the doll: no record marker, no dialog dismissal and no log is
        // sent.
        if (account.code == 8110) {
            return
        }

        if (506 == account.code) {
            requestDailyCharge()
        } else {
            // If 3 is recorded, -3 is added unless -4 is already there. Otherwise -2 is added.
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
        sendBajiLog(account.code)
    }
}
