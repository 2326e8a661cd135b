package com.talrera.module.tiktokwwj

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Rect
import android.media.MediaPlayer
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talrera.bean.TimeOutEntity
import com.talrera.bean.im.NextDollChangeIq
import com.talrera.bean.other.BajiResultInfo
import com.talrera.bean.other.EnterRoomInfo
import com.talrera.bean.other.FirstGameWindow
import com.talrera.bean.other.GiveUpKeepEntity
import com.talrera.compose.bean.BaseEntity
import com.talrera.compose.bean.MsgEvent
import com.talrera.compose.net.Tcallback
import com.talrera.module.account.Account
import com.talrera.module.app.App
import com.talrera.module.base.BaseActivity
import com.talrera.module.base.BaseKotlinFragment
import com.talrera.module.base.MyContext
import com.talrera.module.common.MessageDialog
import com.talrera.module.wwj.AppealDialog
import com.talrera.module.wwj.FailDialog
import com.talrera.module.wwj.GameState
import com.talrera.module.wwj.ITwoBtnClick2Listener
import com.talrera.module.wwj.SmallBajiDialog
import com.talrera.net.DollService
import com.talrera.util.LogUtil
import com.talrera.util.NoFastClickUtils
import com.talrera.util.TransitionTime
import com.talrera.voicebroadcast.databinding.FrWawaNewRoomBinding
import com.tencent.mmkv.MMKV
import de.greenrobot.event.EventBus
import java.util.ArrayList
import net.lucode.hackware.magicindicator.buildins.UIUtil

class WaWaTikTokFragment : BaseKotlinFragment<FrWawaNewRoomBinding>(), MyIRTCVideoEventListener, View.OnTouchListener, ITwoBtnClick2Listener, View.OnClickListener {

    companion object {
        private const val MSG_CODE = 1052
        private const val TIMEOUT_MS = 2000
    }

    private var animatorSet: AnimatorSet? = null
    var isCancel: Boolean = false
    private var smallBajiDialog: SmallBajiDialog? = null
    internal var catchCountDownTimer: CountDownTimer? = null

    private var messageDialog: MessageDialog? = null
    private var statusFlag: Boolean = false

    private var isInPlay: Boolean = false
    private var mediaPlayer: MediaPlayer? = null
    private var effectPlayer: MediaPlayer? = null
    private var failDialog: FailDialog? = null
    private var appealDialog: AppealDialog? = null
    private var bajiRecordId: String? = null
    private var isMusicEnabled = false
    private val mainHandler: Handler = Handler(Looper.getMainLooper())
    var bajiResultInfo: BajiResultInfo = BajiResultInfo()
    private val isBajiQueryResult = MutableLiveData<Boolean>()
    private var canShowTutorial = false
    lateinit var handler: Handler
    private lateinit var chipStarRunnable: Runnable

    private var firstGameData: FirstGameWindow.Data? = null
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
            smallBajiDialog?.setPaySuccess(!TextUtils.isEmpty(bajiResultInfo.bajiOrderId))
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
        refreshSafeValueText()
        //更新界面信息
        switchKeyboard(true)
        setPlaying(false)
        // The room info is refreshed only when a baji record id exists. An isPutDoll of 2 is reset
        // to 0 first.
        bajiRecordId.takeUnless { it.isNullOrEmpty() }?.let {
            if (infos.roomInfo.isPutDoll == 2) {
                infos.roomInfo.isPutDoll = 0
            }
            refreshWithFlags(false, false)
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
        initBajiState()
        isBajiQueryResult.observe(viewLifecycleOwner) {
            if (it) {
                LogUtil.d("Query0")
                isBajiQueryResult.removeObservers(viewLifecycleOwner)
                bajiResultInfo.shouldWait = false
                showBajiQueryDialog(-1)
            }
        }

        sendRetryMessage()
    }

}
