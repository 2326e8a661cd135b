package com.talrera.module.tiktokwwj

import android.media.MediaPlayer
import android.os.Handler
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentTransaction
import com.zalnelin.quzhua.R
import com.talrera.bean.im.GameStartQuery
import com.talrera.bean.im.GameStartSendIq
import com.talrera.bean.im.NextDollChangeIq
import com.talrera.bean.live.GameResultIq
import com.talrera.bean.live.NextUserIq
import com.talrera.bean.other.PlayTypeEntity
import com.talrera.bean.other.WaWaListInfo
import com.talrera.compose.im.IMClient
import com.talrera.compose.kt.showToast
import com.talrera.compose.util.AppExecutors
import com.talrera.module.account.Account
import com.talrera.module.app.App
import com.talrera.module.base.BaseActivity
import com.talrera.module.base.BaseKotlinFragment
import com.talrera.module.base.MyContext
import com.talrera.module.common.MessageDialog
import com.talrera.module.repository.AppDatabase
import com.talrera.module.wwj.CatchLayoutFragment
import com.talrera.module.wwj.DollPreview
import com.talrera.module.wwj.FailDialog
import com.talrera.module.wwj.GameState
import com.talrera.module.wwj.GiftListDialog
import com.talrera.module.wwj.ITwoBtnClick2Listener
import com.talrera.module.wwj.PlayRoomGuideDialog
import com.talrera.module.wwj.SuccessFailNewDialog
import com.talrera.module.wwj.WaWaLiveRoomActivity
import com.talrera.util.APPUtils
import com.talrera.util.LogUtil
import com.talrera.util.NoFastClickUtils
import com.talrera.util.image.ImageUtil
import com.talrera.voicebroadcast.databinding.FrWawaNewRoomBinding
import com.tencent.mmkv.MMKV

class WaWaTikTokFragment : BaseKotlinFragment<FrWawaNewRoomBinding>(), MyIRTCVideoEventListener,
        View.OnTouchListener, ITwoBtnClick2Listener, View.OnClickListener {

    companion object {
        private const val TIMEOUT_MS = 2000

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

    /** 已经重玩的次数 */
    private var reserveCount: Int = 0
    private var liveRoomActivity: WaWaLiveRoomActivity? = null
    private var recordTime: Long = 0L
    private var messageDialog: MessageDialog? = null
    private var catchLayoutFragment: CatchLayoutFragment? = null
    private var playType: PlayTypeEntity? = null
    private var messageDialog2: MessageDialog? = null
    private var dialogPending = false
    private var mediaPlayer: MediaPlayer? = null
    private var catchPending = false
    private var overlayView: View? = null
    private var successFailDialog: SuccessFailNewDialog? = null
    private var giftListDialog: GiftListDialog? = null
    private var audienceCount = 0
    private var failDialog: FailDialog? = null
    private var positions: IntArray? = null
    private var isRoomBound = false
    private var dollPreviewShown = false
    private var bajiRecordId: String? = null // 待捕获记录的flow
    private var countdownMs: Long = 0L
    private var dollCoverUrl: String = ""
    private var qipaoDrawableRes = 0
    private lateinit var labels: Array<String>
    private var stateFlag = false
    private lateinit var handler: Handler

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
                refreshSafeValueText()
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
                    showWatchViews(false)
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
                    showWatchViews(false)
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
            showWatchViews(true)
        }
        refreshWithFlags(getInfos().roomInfo.welfarePutDoll > 0, getInfos().roomInfo.isPutDoll == 2)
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
        showBaodi(getInfos().user.guaranteed)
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
            failDialog!!.setReserveCount(reserveCount)
            failDialog!!.setLeftTime(iq.hit.leftTime)
            failDialog!!.showAllowingLoss(childFragmentManager, "fail")
        }
    }

    /** Shows or hides the "entering game" loading views of the live room. */
    private fun showLoadingGame(visible: Boolean, delayMs: Long) {
        // The restart task lives exactly as long as the loading views are shown.
        if (visible) {
            scheduleRestartTask(delayMs)
        } else {
            removeRestartTask()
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
