package com.talrera.module.tiktokwwj

import android.Manifest
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.os.CountDownTimer
import android.os.Environment
import android.os.Handler
import android.os.SystemClock
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.ViewPropertyAnimator
import androidx.lifecycle.MutableLiveData
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.zalnelin.quzhua.R
import com.talrera.bean.AdServiceInnerInfo
import com.talrera.bean.im.GameStartQuery
import com.talrera.bean.im.GameStartSendIq
import com.talrera.bean.live.BasicRewardEntity
import com.talrera.bean.other.AdLiteral
import com.talrera.bean.other.AdServiceInfo
import com.talrera.bean.other.BajiResultInfo
import com.talrera.bean.other.HoldMachine
import com.talrera.bean.other.PlayTypeEntity
import com.talrera.bean.other.WaWaListInfo
import com.talrera.compose.bean.BaseEntity
import com.talrera.compose.kt.showToast
import com.talrera.compose.net.Tcallback
import com.talrera.module.account.Account
import com.talrera.module.app.App
import com.talrera.module.base.BaseKotlinFragment
import com.talrera.module.base.MyContext
import com.talrera.module.common.MessageDialog
import com.talrera.module.repository.AppDatabase
import com.talrera.module.repository.PlayGuide
import com.talrera.module.wwj.BajiQueryDialog
import com.talrera.module.wwj.BajiSuccessDialog
import com.talrera.module.wwj.BaoDiDialog
import com.talrera.module.wwj.FailDialog
import com.talrera.module.wwj.GameState
import com.talrera.module.wwj.GiftListDialog
import com.talrera.module.wwj.ITwoBtnClick2Listener
import com.talrera.module.wwj.ShowBoxBuyDialog
import com.talrera.module.wwj.SmallBajiDialog
import com.talrera.module.wwj.WaWaLiveRoomActivity
import com.talrera.net.DollService
import com.talrera.util.FileUtil
import com.talrera.util.LogUtil
import com.talrera.util.image.ImageUtil
import com.talrera.voicebroadcast.databinding.FrWawaNewRoomBinding
import java.io.File
import java.io.FileOutputStream

class WaWaTikTokFragment : BaseKotlinFragment<FrWawaNewRoomBinding>(), MyIRTCVideoEventListener, View.OnTouchListener, ITwoBtnClick2Listener, View.OnClickListener {

    companion object {
        private const val TIMEOUT_MS = 2000
    }

    private var catchDrawableRes = 0
    private var audienceCount = 0
    private var cachedTag: String? = null
    private var effectPlayer: MediaPlayer? = null
    private var adInfo: AdServiceInnerInfo?= null
    private var confirmDialog: MessageDialog? = null
    private var failDialog: FailDialog? = null
    private var bajiActive = false
    private var dialogPending = false
    private var catchPending = false
    private var restoreTime = 0L
    private var autoGiveUpTimer: CountDownTimer? = null
    private var showBoxBuyDialog: ShowBoxBuyDialog? = null
    private var baoDiDialog: BaoDiDialog? = null
    private var smallBajiDialog: SmallBajiDialog? = null
    private var bajiQueryDialog: BajiQueryDialog? = null
    private var messageDialog2: MessageDialog? = null
    private var bajiSuccessDialog: BajiSuccessDialog? = null
    private var playType: PlayTypeEntity? = null
    private var flagY = false
    private var flagE = false
    private var playTimer: PlayTimer? = null
    private var bajiRecordId: String? = null

    private var overlayView: View? = null

    private val mState: GameState by lazy {
        GameState()
    }

    private lateinit var bajiResult: BajiResultInfo

    private val bajiQueryResult: MutableLiveData<Boolean> = MutableLiveData()

    private lateinit var handler: Handler

    private fun resetGame() {
        App.restartGameRunner.clear()
        setGameLoadingVisible(false, 0L)
    }

    /**
     * 加载游戏主页面资料
     */
    private fun loadRoomInfo() {
        showFirstSmallWindow()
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
        // Cleanup runs before the activity finishes.
        beforeFinish()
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

}
