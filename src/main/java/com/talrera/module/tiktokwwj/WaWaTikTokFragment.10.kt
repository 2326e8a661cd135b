package com.talrera.module.tiktokwwj

import android.animation.AnimatorSet
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import com.zalnelin.quzhua.R
import com.talrera.bean.im.MiniPaySuccess
import com.talrera.bean.im.NextDollChangeIq
import com.talrera.bean.live.BasicRewardEntity
import com.talrera.bean.live.RoomReserveIq
import com.talrera.bean.other.BajiResultInfo
import com.talrera.bean.other.EnterRoomInfo
import com.talrera.compose.bean.BaseEntity
import com.talrera.compose.bean.TRTCStatistics
import com.talrera.compose.im.IMClient
import com.talrera.compose.kt.showToast
import com.talrera.compose.net.Tcallback
import com.talrera.module.account.Account
import com.talrera.module.app.App
import com.talrera.module.base.BaseActivity
import com.talrera.module.base.BaseKotlinFragment
import com.talrera.module.base.MyContext
import com.talrera.module.chipCompose.IChipComposeListener
import com.talrera.module.common.MessageDialog
import com.talrera.module.fanshang.FanShangDialog
import com.talrera.module.wwj.BajiBeginDialog
import com.talrera.module.wwj.BajiQueryDialog
import com.talrera.module.wwj.BajiSuccessDialog
import com.talrera.module.wwj.BaoDiDialog
import com.talrera.module.wwj.FailDialog
import com.talrera.module.wwj.GiftListDialog
import com.talrera.module.wwj.ITwoBtnClick2Listener
import com.talrera.module.wwj.SuccessFailNewDialog
import com.talrera.module.wwj.WaWaLiveRoomActivity
import com.talrera.net.DollService
import com.talrera.util.APPUtils
import com.talrera.util.LogUtil
import com.talrera.voicebroadcast.databinding.FrWawaNewRoomBinding
import com.dorsavik.minisdk.MiniManager
import com.ss.bytertc.engine.type.ConnectionState
import de.greenrobot.event.EventBus

/**
 * 抖音娃娃机直播
 */

class WaWaTikTokFragment : BaseKotlinFragment<FrWawaNewRoomBinding>(), MyIRTCVideoEventListener,
    View.OnTouchListener, ITwoBtnClick2Listener, View.OnClickListener {

    private val handler = Handler(Looper.getMainLooper())
    private var lastTouchViewId: Int = 0
    private var lastTouchTime: Long = 0
    private var isPlayAgainEnabled = false

    /**
     * 背景音乐
     */
    private var mediaPlayer: MediaPlayer? = null

    /**
     * 上爪指令播放
     */
    private var effectPlayer: MediaPlayer? = null

    private lateinit var chipStarRunnable: Runnable
    private var animatorSet: AnimatorSet? = null
    private var messageDialog2: MessageDialog? = null
    /**
     * 胜负结弹窗
     */
    private var successFailDialog: SuccessFailNewDialog? = null

    /**
     * 随机款列表
     */
    private var giftListDialog: GiftListDialog? = null

    private var cachedTag: String? = null
    private lateinit var mainHandler: Handler

    /**
     * 霸机结果
     */
    private lateinit var bajiResult: BajiResultInfo
    private var bajiActive = false

    /**
     * 爆点
     */
    private var baoDiDialog: BaoDiDialog? = null
    private var dialogPending = false

    // 是否已选款
    private var chipSelected = false
    private var isFirstGameShown = false

    private var isBaodiShown = false
    private var bajiBeginDialog: BajiBeginDialog? = null
    private var bajiSuccessDialog: BajiSuccessDialog? = null
    private var failDialog: FailDialog? = null

    private var liveRoomActivity: WaWaLiveRoomActivity? = null

    private var bajiRecordId: String? = null
    private var bajiQueryDialog: BajiQueryDialog? = null

    /**
     * 直播间背景音乐
     */
    private var bgmName: String = ""

    /**
     * 背景音乐播放
     */
    private var isMusicEnabled = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.dx("channel 直播间被创建${savedInstanceState != null}")
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        LogUtil.dx("channel  直播间开始销毁")
        viewBinding?.settleClock?.cancel()
        animatorSet?.cancel()

        resetGame()
        dismissDialogs()
        // Unregistered before super.onDestroy so no onEventMainThread call reaches a destroyed
        // fragment.
        EventBus.getDefault().unregister(this)

        cancelPlayTimer()

        // Pending callbacks on both handlers are dropped so delayed work, such as message 1051,
        // cannot run after destruction. mainHandler is lateinit and must be assigned by this
        // point.
        mainHandler.removeCallbacksAndMessages(null)
        handler.removeCallbacksAndMessages(null)

        // 全局清图
        Glide.get(fragmentActivity).clearMemory()
        // 背景音乐释放
        mediaPlayer?.stop()
        // The players are released and nulled so later safe calls on them do nothing.
        mediaPlayer?.release()
        mediaPlayer = null

        // 指令音释放
        effectPlayer?.stop()
        effectPlayer?.release()
        effectPlayer = null
        super.onDestroy()
    }

    fun onEventMainThread(iq: MiniPaySuccess) {
        // After a mini-program payment succeeds, the balance is fetched again.
        fetchMyLeBi()
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        // Runs on every resume, so bajiResult must already be assigned; it is lateinit.
        showBajiQueryDialog(-1)
    }

    private var resumed = false

    override fun onStart() {
        super.onStart()
        // isBaodiShown is true only between onStart and onStop.
        isBaodiShown = true

        // 发送背景音乐播放
        if (isMusicEnabled) {
            playMusic()
        }

        // enabled starts true, so the first onStart skips updateVideoPlayback(false). Every later
        // onStart calls it, pairing with the updateVideoPlayback(true) in onStop.
        if (!enabled) updateVideoPlayback(false)
        enabled = false
    }

    override fun onConnectionStateChanged(state: Int, reason: Int) {
        if (state == ConnectionState.CONNECTION_STATE_LOST.value) {
            LogUtil.dx("抖音直播：断开连接")
        } else if (state == ConnectionState.CONNECTION_STATE_DISCONNECTED.value) {
            LogUtil.dx("抖音直播：与服务器的连接超时")
        }
    }

    fun onStatistics(statistics: TRTCStatistics) {
        val rtt = statistics.rtt
        // rtt buckets: 0..100 is green, 101..300 is yellow, and anything else, including negative
        // values, is red. For example, 250 gives 黄色 and 301 gives 红色.
        var netStatus = if (rtt in 0..100) "绿色" else if (101 <= rtt && rtt < 301) "黄色" else "红色"
        LogUtil.dx("抖音直播：当前网络延迟为${rtt}ms，网络质量为${netStatus}")
    }

    override fun onStop() {
        super.onStop()
        isBaodiShown = false
        resumed = false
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
            val now = SystemClock.elapsedRealtime()
            val l = now - lastTouchTime
            LogUtil.d("channel:${l}")
            // 过滤多指操作
            if (lastTouchViewId == v.id && l <= 10) {
                LogUtil.dx("channel:被阻断了:$lastTouchViewId--${l}")
                return false
            }
            setViewPressed(v, 0)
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
                    // The claw drop is sent only while the network is up and IM is connected.
                    // Otherwise the down event is left unconsumed and no command goes out.
                    if (APPUtils.isNetworkAvailable(App.mContext) && IMClient.getIns().isIMConnected) {
                        finishCatch(false)
                    } else {
                        LogUtil.dx("IM异常或无网络的下爪无效!")
                        return false
                    }

                }
            }
        } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            onButtonRelease(v)
        }

        return true
    }

    private var enabled = true

    /**
     * 爆点接口
     */
    fun reqBaodiData(type: Int) {
        App.retrofit.create(DollService::class.java).reqBaoDiData(getInfos().roomInfo.dollId, type)
            .enqueue(object : Tcallback<BaseEntity<BasicRewardEntity>>() {

                override fun onCallback(
                    rewardEntity: BaseEntity<BasicRewardEntity>?,
                    responseCode: Int
                ) {
                    // A positive code means baodi data arrived. The play-again flag is cleared so
                    // the popup ad is not also shown.
                    if (responseCode > 0) {
                        isPlayAgainEnabled = false
                        setHasRequestBaoDiData(true)
                        showBaodi(rewardEntity?.data)
                        showBaoDiDialog(rewardEntity?.data)
                    } else if (type == 2) {
                        setHasRequestBaoDiData(true)
                        liveRoomActivity?.onBackPressed()
                    } else {
                        // The popup ad is shown at most once per play-again request, since the
                        // flag is cleared first.
                        if (isPlayAgainEnabled) {
                            isPlayAgainEnabled = false
                            requestPopUpAd()
                        }
                    }
                }
            })
    }

    fun sendGameLog(type: Int, gameId: String?) {
        // No baji record means no game log is sent. The reply is ignored, with null data accepted
        // and no toast.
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
        // shouldWait suppresses exactly one call and is cleared here, so the next resume proceeds
        // normally.
        if (bajiResult.shouldWait) {
            bajiResult.shouldWait = false
            return
        }
        // Without a baji order id, any query overlay still showing is dismissed.
        if (TextUtils.isEmpty(bajiResult.bajiOrderId)) {
            bajiQueryDialog?.dismissAllowingStateLoss()
            return
        }
        if (bajiActive) {
            resetBajiResult()
            return
        }
        //弹窗创建一次
        if (bajiQueryDialog == null) {
            LogUtil.dx("出现：霸机查询蒙层")
            bajiQueryDialog = BajiQueryDialog.newInstance(
                bajiResult.tempOrderId.joinToString(","),
                bajiId,
                bajiResult.needRectify
            )
            bajiQueryDialog?.setOnDismissListening {
                onRecordDialogDismiss(this, it)
            }
            bajiQueryDialog?.showAllowingLoss(childFragmentManager, null)
        }

    }

    fun tryStartGame() {
        LogUtil.dx("轮到上场弹窗-开始游戏")
        sendStartGame(10)
    }

    fun onEventMainThread(account: Account) {
        val viewBinding = viewBinding
        // Events can arrive after the view is gone, so the balance refresh is skipped then.
        if (viewBinding == null) return
        // 刷新下界面
        viewBinding.tvGold.text = APPUtils.showBiCoinNum(App.myAccount.data.amount)
        viewBinding.tvSilver.text = APPUtils.showBiCoinNum(App.myAccount.data.silverCoin)
    }

    fun onEventMainThread(roomReserveIq: RoomReserveIq) {
        TextUtils.equals(roomReserveIq.roomid, getInfos().roomInfo.roomId)
    }

    fun onEventMainThread(nextUserIq: NextDollChangeIq) {
        // Doll-change notices are ignored while a game is in progress.
        if (getGameState().isPlaying) return

        var isSameDoll = false

        val activity = fragmentActivity as BaseActivity<*, *>
        val nextDollChangeDialog = activity.nextDollChangeDialog
        nextDollChangeDialog?.dismissAllowingStateLoss()
        val query = nextUserIq.query

        // Any non-zero req marks in the shared game state that a change notice was received.
        if (query.req != 0) {
            MyContext.gameState.hasReceiveChangeDollIq = true
        }
        val isSameRoom = TextUtils.equals(query.roomId, getInfos().roomInfo.roomId)
        var isSameUser = false
        // 是否新娃
        var isNewDoll = false
        // The doll switches only in the same room with the same current doll, and only when
        // changeDollId is non-empty and differs from it.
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
            refreshDollInfo(true)
        }
        // The same user is assumed only when the doll matched and was not switched.
        if (isSameDoll && !isNewDoll) {
            isSameUser = true
        }
        val req = nextUserIq.query.req
        // req 0 and 1 show no change dialog.
        if (req != 0 && req != 1) {
            activity.showOtherChange(nextUserIq, isSameDoll, isSameUser)
        }
    }

    companion object {
        private const val TIMEOUT_MS = 2000

        private const val CODE_BAJI_WAIT = 1050

        @JvmStatic
        fun newInstance(info: EnterRoomInfo): WaWaTikTokFragment {
            // The argument bundle stays empty; room info is passed through setInfos instead.
            val args = Bundle()
            val fragment = WaWaTikTokFragment()
            fragment.arguments = args
            fragment.setInfos(info)
            return fragment
        }
    }
    override fun onClickLeftBtn(view: Int, dialog: DialogFragment) {
        // While the machine-down tip is visible, both buttons only run the machine-down handling
        // and skip the result logic.
        val isMachineDown = viewBinding?.tvMachineDownTip?.visibility == View.VISIBLE
        if (isMachineDown) {
            handleMachineDown()
            return
        }
        successFailDialog?.apply {
            if (isClickSwitch) {
                MiniManager.getInstance().openUniToPath("pages/loading/index?path=subOrder")
            } else {
                if (isSuccessFs) {
                    FanShangDialog.newInstance(getInfos().roomInfo.dollId, "", 0)
                        .showAllowingLoss(this@WaWaTikTokFragment.childFragmentManager, null)
                } else if (dialogType == 6) {
                    if (giftListDialog == null && !chipSelected) {
                        if (getInfos().roomInfo.roomSupportSelect == 0) {
                            MessageDialog.newCleanIns().setTitle("放弃选款将分配随机款")
                                .setButton("立即选款", "要随机款")
                                .setOnClickListener {
                                    showSelectSuccessToast(it)
                                }.setNegativeListener {
                                    openGiftList(this@WaWaTikTokFragment, it)
                                }.showAllowingLoss(this@WaWaTikTokFragment.childFragmentManager, null)
                        } else {
                            MessageDialog.newCleanIns().setTitle("还没选好，在过期时间内可以在我的娃娃去继续选款")
                                .singleButton()
                                .setButton("", "我知道了")
                                .showAllowingLoss(this@WaWaTikTokFragment.childFragmentManager, null)
                        }
                    }

                } else if (isSuccessChip) {
                    // Message 1051 is delayed 400 ms when a doll image is present, and sent at
                    // once otherwise.
                    mainHandler.sendEmptyMessageDelayed(
                        1051,
                        if (TextUtils.isEmpty(dollImage)) 0L else 400L
                    )
                }
            }
        }
        // Selection and baji dialogs are reset after any left-button result, so the next round
        // starts clean.
        chipSelected = false
        bajiBeginDialog = null
        bajiSuccessDialog = null
        dismissAllDialogs()
        giveUpDoll()
        updateAddressNotice(true)
        showWelfare(true)
        // view 1 arms isPlayAgainEnabled; a later failed baodi request with a type other than 2
        // then shows the popup ad.
        if (view == 1) {
            isPlayAgainEnabled = true
        }
    }

    override fun onClickRightBtn(view: Int, dialog: DialogFragment) {
        val isMachineDown = viewBinding?.tvMachineDownTip?.visibility == View.VISIBLE
        if (isMachineDown) {
            handleMachineDown()
            return
        }
        when (view) {
            6 -> {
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
            5 -> {
                showBoxBuyDialog(0)
            }
            999 -> {
                if (dialog is SuccessFailNewDialog) {
                    shareToDY()
                }

            }
            else -> {
                // For a chip win, the fly animation runs first and the next game starts only from
                // its finished callback.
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

}
