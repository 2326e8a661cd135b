package com.talrera.module.tiktokwwj

import android.content.res.AssetFileDescriptor
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import com.zalnelin.quzhua.R
import com.talrera.bean.other.EnterRoomInfo
import com.talrera.bean.other.PurchaseEntity
import com.talrera.compose.bean.BaseEntity
import com.talrera.compose.kt.ComposeExtensionKt
import com.talrera.compose.net.Tcallback
import com.talrera.module.app.App
import com.talrera.module.base.BaseKotlinFragment
import com.talrera.module.base.MyContext
import com.talrera.module.common.MessageDialog
import com.talrera.module.wwj.BajiBeginDialog
import com.talrera.module.wwj.BajiSuccessDialog
import com.talrera.module.wwj.FailDialog
import com.talrera.module.wwj.FastChargeDialog
import com.talrera.module.wwj.FreeSuccessDialog
import com.talrera.module.wwj.GameState
import com.talrera.module.wwj.ITwoBtnClick2Listener
import com.talrera.module.wwj.SuccessFailNewDialog
import com.talrera.net.DollService
import com.talrera.util.APPUtils
import com.talrera.util.LogUtil
import com.talrera.voicebroadcast.databinding.FrWawaNewRoomBinding
import org.json.JSONObject

/**
 * 娃娃机房间主界面
 */
class WaWaTikTokFragment : BaseKotlinFragment<FrWawaNewRoomBinding>(), MyIRTCVideoEventListener,
    View.OnTouchListener, ITwoBtnClick2Listener, View.OnClickListener {
    companion object {
        private const val DEFAULT_DELAY = 2000

        @JvmStatic
        fun newInstance(info: EnterRoomInfo): WaWaTikTokFragment {
            // The bundle carries nothing. infos is set as a field, so it lives only in this
            // instance.
            val params = Bundle().apply {}
            return WaWaTikTokFragment().apply {
                arguments = params
                this.infos = info
            }
        }
    }

    // RTC房间事件回调
    private var roomEventHandler: MyIRTCRoomEventHandler? = null
    private var failDialog: FailDialog? = null
    private var successFailDialog: SuccessFailNewDialog? = null
    private var bajiSuccessDialog: BajiSuccessDialog? = null
    private var freeSuccessDialog: FreeSuccessDialog? = null
    private var bajiBeginDialog: BajiBeginDialog? = null
    private var fastChargeDialog: FastChargeDialog? = null
    private var messageDialog: MessageDialog? = null

    private var purchaseEntities: List<PurchaseEntity>? = null
    private var mediaPlayer: MediaPlayer? = null         // 背景音乐播放器
    private var overlayView: View? = null

    // ==================== 游戏状态标志位 ====================
    private var isMusicEnabled = false                   // 音乐开关状态
    private var chipSelected = false
    private var isPlayAgainEnabled = false
    private var dialogPending = false
    private var effectPlayer: MediaPlayer? = null // 音效播放器

    private var cachedTag: String? = null
    private var stateFlag = false

    // ==================== 抓娃娃效果相关 ====================

    private val songArray = ""              // 背景音乐文件路径

    private var bgmName: String = ""
    private val labels = arrayOf<String>()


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
            ComposeExtensionKt.showToast(1, "对方下机后才可以上机哦~")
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
            ComposeExtensionKt.showToast(1, "该娃娃暂不支持收藏")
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
                        ComposeExtensionKt.showToast(1, successText)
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

}
