package com.talrera.module.tiktokwwj

import android.content.DialogInterface
import android.media.MediaPlayer
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import com.talrera.bean.im.HoldMachineContent
import com.talrera.bean.im.Query
import com.talrera.bean.other.BajiResultInfo
import com.talrera.bean.other.EnterRoomInfo
import com.talrera.bean.other.FirstGameWindow
import com.talrera.bean.other.MyLeBiBean
import com.talrera.bean.other.PurchaseEntity
import com.talrera.compose.bean.BaseEntity
import com.talrera.compose.bean.MsgEvent
import com.talrera.compose.kt.showToast
import com.talrera.compose.net.Tcallback
import com.talrera.module.account.Account
import com.talrera.module.app.App
import com.talrera.module.base.BaseKotlinFragment
import com.talrera.module.base.MyContext
import com.talrera.module.common.MessageDialog
import com.talrera.module.wwj.AudienceAdapter
import com.talrera.module.wwj.CatchLayoutFragment
import com.talrera.module.wwj.FailDialog
import com.talrera.module.wwj.FastChargeDialog
import com.talrera.module.wwj.GameState
import com.talrera.module.wwj.GiftListDialog
import com.talrera.module.wwj.ITwoBtnClick2Listener
import com.talrera.module.wwj.SmallBajiDialog
import com.talrera.module.wwj.SuccessFailNewDialog
import com.talrera.net.DollService
import com.talrera.util.APPUtils
import com.talrera.util.LogUtil
import com.talrera.voicebroadcast.databinding.FrWawaNewRoomBinding
import com.ss.bytertc.engine.UserInfo
import com.ss.bytertc.engine.data.RemoteStreamKey
import com.ss.bytertc.engine.data.VideoFrameInfo
import com.ss.bytertc.engine.handler.IRTCRoomEventHandler
import de.greenrobot.event.EventBus
import kotlin.jvm.JvmStatic
import kotlin.jvm.functions.Function1

class WaWaTikTokFragment : BaseKotlinFragment<FrWawaNewRoomBinding>(), MyIRTCVideoEventListener, View.OnTouchListener, ITwoBtnClick2Listener, View.OnClickListener {
	var hasCatchDollSuccess = false
	private var smallBajiDialog: SmallBajiDialog? = null
	private var fastChargeDialog: FastChargeDialog? = null
	private var catchCountDownTimer: CountDownTimer? = null
	var isResume = false
	private var bajiActive: Boolean = false
	private var messageDialog: MessageDialog? = null
	var bajiData: List<PurchaseEntity>? = null
	private var catchLayoutFragment: CatchLayoutFragment? = null
	private var messageDialog3: MessageDialog? = null
	var hasRequestBaoDiData = false
	private var mediaPlayer: MediaPlayer? = null
	private var overlayView: View? = null
	private var roomEventHandler: MyIRTCRoomEventHandler? = null
	private var receivedWhileResultShown = false
	private var effectPlayer: MediaPlayer? = null
	lateinit var infos: EnterRoomInfo
	private var successFailDialog: SuccessFailNewDialog? = null
	private var giftListDialog: GiftListDialog? = null
	private var failDialog: FailDialog? = null
	private var locations: IntArray? = null
	private var firstGameData: FirstGameWindow.Data? = null
	var timer: PlayTimer? = null
	var cacheLogFlow: String? = null
	private val mState: GameState by lazy { GameState() }
	private var extraText: String = ""
	var bajiResultInfo: BajiResultInfo = BajiResultInfo()
	private val texts: Array<String> = arrayOf()
	var handler: Handler = Handler(Looper.getMainLooper())
	private val audienceAdapter: AudienceAdapter by lazy { AudienceAdapter() }
	private val restartGameRunnable = Runnable { }
	
	/**
	 * 霸机成功事件，只处理第一次
	 */
	fun onEventMainThread(holdMachine: HoldMachineContent) {
		// Later hold-machine events return here; the flag is set before any side effect, so the
		// nested calls below cannot run this body a second time.
		if (bajiActive) {
			LogUtil.dx("已经霸机成功过了")
			return
		}
		LogUtil.dx("收到霸机成功IQ")
		bajiActive = true
		// The 2053 event below clears firstGameData
		val gameData = firstGameData
		if (firstGameData != null) {
			onEventMainThread(MsgEvent.obtain(2053))
		}
		val myAccount = App.myAccount
		// The amount carried by the event overwrites the local balance at once; the 2049 post then
		// runs refreshLeBi, which replaces it with the server value.
		myAccount.data.amount = holdMachine.holdMachine.amount
		onEventMainThread(myAccount)
		EventBus.getDefault().post(MsgEvent.obtain(2049))
		requestPayList()
		// The success prompt appears only once the game state has reached BAJI and effect is not
		// the string "false"; a leftTime of zero or less shows nothing.
		if (mState.isAtLeast(GameState.GameStatus.BAJI) && !TextUtils.equals(holdMachine.holdMachine.effect, "false")) {
			val leftTime = holdMachine.holdMachine.leftTime
			if (leftTime > 0) {
				showBajiSuccess(leftTime)
			}
		}
		// Reads the snapshot, because firstGameData is already null at this point whenever it was
		// set on entry.
		if (gameData?.isPromoteCharge() == true) {
			APPUtils.reportEvent("hold_newuser_button_succeeded")
		}
	}
	
	fun onEventMainThread(iq: Query) {
		// Any Query event cancels a pending what=1020 message on this handler.
		handler.removeMessages(1020)
	}
	
	fun onEventMainThread(msg: MsgEvent) {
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
			1004 -> updateGameView(false)
			2044 -> {
				if (successFailDialog != null) {
					// Only recorded while a result dialog exists; with no dialog the event is
					// ignored.
					receivedWhileResultShown = true
				}
			}
			2064 -> shareToDY()
			2046 -> refreshChipCount()
		}
	}
	
	private fun resetBaojiaText() {
		// Shows "?" in place of the current value, e.g. "保夹值：?/30" when totalTradingValue is 30.
		viewBinding?.tvBaojia?.text = "保夹值：?/" + infos.roomInfo.totalTradingValue
	}
	
	private fun postRestartGame(delay: Long) {
		// The same runnable instance is used for add and remove, so cancelRestartGame removes
		// exactly this pending task.
		App.restartGameRunner.addTask(restartGameRunnable, delay)
	}
	
	private fun FrWawaNewRoomBinding.adjustUI() {
		// Deferred through the toolbar's message queue, so adjustVideoLayout runs after the
		// current pass instead of inline.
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
				// Only a positive code updates the balance; a success with no data sets the amount
				// to null.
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
		// Pressed only for action 0, which is MotionEvent.ACTION_DOWN; any other action, including
		// a move, clears it.
		view.isPressed = action == 0
	}
	
	fun updateClockView(firstFlag: Boolean, secondFlag: Boolean) {
		updateClockView(firstFlag, secondFlag, false)
	}
	
	private fun requestPayList() {
		MyContext.reqPayList(null)
	}
	
	fun isReachBaoDiCondition(): Boolean {
		// Reaching the baodi condition is read from the view: true only while baodiFrame is
		// visible.
		return viewBinding?.baodiFrame?.visibility == View.VISIBLE
	}
	
	override fun onError(code: Int) {}
	
	override fun onFirstRemoteVideoFrameDecoded(key: RemoteStreamKey?, info: VideoFrameInfo?) {
		// Switches to the UI thread before touching the view; if the fragment has no activity, the
		// frame event is dropped.
		activity?.runOnUiThread { addAnchorVideoView(this) }
	}
	
	inner class PlayTimer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
		override fun onFinish() {
			// Running out the countdown ends the catch, passing true.
			finishCatch(true)
		}
		
		override fun onTick(millisUntilFinished: Long) {
			// Integer division truncates, so 9500 ms left shows "9s".
			viewBinding?.tvEndTime?.text = "${millisUntilFinished / 1000}s"
		}
	}
	
	private inner class MyIRTCRoomEventHandler : IRTCRoomEventHandler() {
		override fun onRoomStateChanged(roomId: String?, uid: String?, state: Int, extraInfo: String?) {
			super.onRoomStateChanged(roomId, uid, state, extraInfo)
			if (TextUtils.equals(uid, Account.curUid())) {
				// State 0 for this account's own uid counts as a successful join; only then is the
				// local user made invisible.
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
			// Only the machine user's departure triggers a leave and a rejoin of the same rtcRoom,
			// reusing the same handler.
			if (TextUtils.equals(uid, infos.roomInfo.machineId)) {
				LogUtil.dx("抖音直播：主播暂时离线：$reason")
				TikTokLiveManager.leaveRoom()
				TikTokLiveManager.joinRoom(infos.roomInfo.rtcRoom, infos.roomInfo.machineId, roomEventHandler)
			}
		}
	}
	
	companion object {
		private const val CODE_SUBSCRIBE_FULL = 1052
		private const val TIMEOUT_MS = 2000
		private const val CODE_CATCH_END = 1040
		
		@JvmStatic
		fun newInstance(info: EnterRoomInfo): WaWaTikTokFragment {
			val fragment = WaWaTikTokFragment()
			fragment.arguments = Bundle()
			// infos is held only in the field, not in the arguments Bundle, so it must be set
			// before any member reads it.
			fragment.infos = info
			return fragment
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
			fragment.initTikTokRoom()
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
			// Requires the view to exist, because viewBinding is dereferenced with !!.
			TikTokLiveManager.addAnchorVideo(fragment.infos.roomInfo.machineId, fragment.viewBinding!!.txVideoView)
		}
		
		private fun clearFastChargeDialog(fragment: WaWaTikTokFragment, dialogInterface: DialogInterface) {
			fragment.fastChargeDialog = null
		}
		
		private fun startMediaPlayer(fragment: WaWaTikTokFragment, player: MediaPlayer) {
			fragment.mediaPlayer?.start()
		}
		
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
		
		private fun onCatchButtonClick(fragment: WaWaTikTokFragment, view: View) {
			fragment.reserveGame()
		}
	}
}
