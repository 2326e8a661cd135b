package com.talrera.module.tiktokwwj

import android.media.MediaPlayer
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.zalnelin.quzhua.R
import com.talrera.bean.FreeRoomInfo
import com.talrera.bean.im.GameStartQuery
import com.talrera.bean.im.GameStartSendIq
import com.talrera.bean.im.NextDollChangeIq
import com.talrera.bean.other.BajiResultInfo
import com.talrera.bean.other.EnterRoomInfo
import com.talrera.compose.bean.BaseEntity
import com.talrera.compose.im.IMClient
import com.talrera.compose.net.Tcallback
import com.talrera.module.account.Account
import com.talrera.module.app.App
import com.talrera.module.base.BaseKotlinFragment
import com.talrera.module.base.MyContext
import com.talrera.module.common.MessageDialog
import com.talrera.module.wwj.AppealDialog
import com.talrera.module.wwj.BajiBeginDialog
import com.talrera.module.wwj.BajiQueryDialog
import com.talrera.module.wwj.CatchLayoutFragment
import com.talrera.module.wwj.GameState
import com.talrera.module.wwj.ITwoBtnClick2Listener
import com.talrera.module.wwj.RecommendDialog
import com.talrera.module.wwj.ShowBoxBuyDialog
import com.talrera.module.wwj.SuccessFailNewDialog
import com.talrera.module.wwj.WaWaLiveRoomActivity
import com.talrera.net.DollService
import com.talrera.util.APPUtils
import com.talrera.util.LogUtil
import com.talrera.util.TransitionTime
import com.talrera.util.image.ImageUtil
import com.talrera.voicebroadcast.databinding.FrWawaNewRoomBinding
import com.tencent.mmkv.MMKV
import kotlin.jvm.JvmStatic

/**
 * 娃娃机直播间
 *
 * ViewBinding：layout/fr_wawa_new_room.xml
 */


class WaWaTikTokFragment : BaseKotlinFragment<FrWawaNewRoomBinding>(), MyIRTCVideoEventListener, View.OnTouchListener, ITwoBtnClick2Listener, View.OnClickListener {

    // ══════ Fields ═════════════════════════════════════
    private var bajiBeginDialog: BajiBeginDialog? = null

    private var showBoxBuyDialog: ShowBoxBuyDialog? = null

    private var bajiActive: Boolean = false

    private var liveRoomActivity: WaWaLiveRoomActivity? = null

    private var bajiTime: Long = 0L

    private var catchLayoutFragment: CatchLayoutFragment? = null

    private var catchPending: Boolean = false

    private var chipSelected: Boolean = false

    private var effectPlayer: MediaPlayer? = null

    private var successFailDialog: SuccessFailNewDialog? = null

    private var audienceCount: Int = 0

    private var appealDialog: AppealDialog? = null

    private var bajiRecordId: String? = null

    private var bajiQueryDialog: BajiQueryDialog? = null

    private lateinit var bgmName: String

    private lateinit var bajiResult: BajiResultInfo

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
        showIdleLayout(true)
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

        setGameLoadingVisible(true, effectiveDelay)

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
        fragment.setGameLoadingVisible(false, 0L)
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

    companion object {
        private val TIMEOUT_MS = 2000

        @JvmStatic
        fun newInstance(info: EnterRoomInfo): WaWaTikTokFragment {
            val args = Bundle()
            val fragment = WaWaTikTokFragment()
            fragment.setArguments(args)
            // The bundle carries nothing, and infos is assigned straight onto the instance.
            fragment.infos = info
            return fragment
        }
    }
}
