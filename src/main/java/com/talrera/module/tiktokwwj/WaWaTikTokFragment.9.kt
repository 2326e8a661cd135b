package com.talrera.module.tiktokwwj

import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.zalnelin.quzhua.R
import com.talrera.bean.TimeOutEntity
import com.talrera.bean.AdServiceInnerInfo
import com.talrera.bean.other.EnterRoomInfo
import com.talrera.bean.other.NewAppealInfo
import com.talrera.bean.other.PlayTypeEntity
import com.talrera.bean.other.PurchaseEntity
import com.talrera.compose.bean.BaseEntity
import com.talrera.compose.kt.showToast
import com.talrera.compose.net.Tcallback
import com.talrera.compose.util.ToastUtil
import com.talrera.module.app.App
import com.talrera.module.base.BaseKotlinFragment
import com.talrera.module.chipCompose.ComposeDollDialog
import com.talrera.module.common.LimitTimeLiveRoomDialog
import com.talrera.module.fanshang.FanShangDialog
import com.talrera.module.wwj.AppealDialog
import com.talrera.module.wwj.DollsDetailDialog
import com.talrera.module.wwj.GameState
import com.talrera.module.wwj.GameTutorialActivity
import com.talrera.module.wwj.GiftListDialog
import com.talrera.module.wwj.ITwoBtnClick2Listener
import com.talrera.module.wwj.LivePlayShowDialog
import com.talrera.module.wwj.RecommendListDialog
import com.talrera.module.wwj.WaWaLiveRoomActivity
import com.talrera.net.DollService
import com.talrera.util.APPUtils
import com.talrera.util.LogUtil
import com.talrera.util.NoFastClickUtils
import com.talrera.voicebroadcast.databinding.FrWawaNewRoomBinding
import com.dorsavik.minisdk.MiniManager
import kotlinx.coroutines.launch

class WaWaTikTokFragment : BaseKotlinFragment<FrWawaNewRoomBinding>(), View.OnTouchListener, View.OnClickListener, MyIRTCVideoEventListener, ITwoBtnClick2Listener {
    var catchCountDownTimer: CountDownTimer? = null
    private var bajiActive = false
    private var liveRoomActivity: WaWaLiveRoomActivity? = null
    var purchaseEntities: List<PurchaseEntity>? = null
    private var lastTimeMillis = 0L
    private var bajiData: List<PurchaseEntity>? = null
    private var playType: PlayTypeEntity? = null
    private var roomEventHandler: MyIRTCRoomEventHandler? = null
    private var isJoined = false
    private var cachedText: String? = null
    private var viewLocation: IntArray? = null
    private var appealDialog: AppealDialog? = null
    private var isFirstGameShown = false
    private var adInfo: AdServiceInnerInfo? = null
    private var isFirstLoad = true
    private var isMusicEnabled = false
    private var flagY = false

    /**
     * When run, this refreshes the music state and returns the game status to IDLE.
     */
    private val chipFullRunnable: Runnable = Runnable {
        updateMusicState()
        getGameState().status = GameState.GameStatus.IDLE
    }

    /**
     * The game status is reset to IDLE and the purchase and baji state are cleared before the room
     * info loads, so nothing from an earlier room carries over.
     */
    override fun initData() {
        super.initData()
        getGameState().status = GameState.GameStatus.IDLE
        // The cast throws if this fragment is hosted by any other activity.
        liveRoomActivity = fragmentActivity as WaWaLiveRoomActivity
        roomEventHandler = MyIRTCRoomEventHandler()
        TikTokLiveManager.init(this, infos.roomInfo.rtcRoom, infos.roomInfo.machineId, roomEventHandler)
        purchaseEntities = null
        bajiActive = false
        loadRoomInfo()
        viewBinding?.let { postRoomSetup(it) }
        viewBinding?.let { bindClickListeners(it) }
        viewBinding?.let { bindRoomViews(it) }
        viewBinding?.let { initViews(it) }
        // This runs in lifecycleScope, so it is cancelled when the fragment's lifecycle is
        // destroyed.
        lifecycleScope.launch {
            drawShareView()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.cg -> {
                show(viewBinding?.vBgGuide, viewBinding?.vBgGuide2)
                playSoundEffect(0)
            }

            R.id.ci -> {
                // Opening the guarantee dialog is ignored during a game. The menu, rule and
                // recommend buttons below follow the same rule.
                if (getGameState().isPlaying()) {
                    return
                }
                showBaoDiDialog(infos.user.guaranteed)
            }

            R.id.f3 -> {
                // catchType 6 opens FanShangDialog. Mixed rooms without auto-select open the gift
                // list, and all other rooms open the doll detail.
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
                // Calling for delivery is ignored while the settle clock is counting down.
                if (viewBinding?.settleClock?.isCounting() == true) {
                    return
                }
                //呼叫收货
                showCallDollDialog()
            }

            R.id.h0 -> {
                val entity = viewBinding?.consLimitBuy?.tag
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
                // dollType 2 rooms refuse appeals whatever the game state.
                if (infos.roomInfo.dollType == 2) {
                    ToastUtil.show("体验机器不支持申诉")
                    return
                }
                // An appeal needs an active game whose flow key is not "0", may be filed once per
                // flow, and is ignored if clicked again within 1000 ms. The loading indicator is
                // dismissed on every callback, but the dialog opens only when code > 0.
                val flow = getGameState().getFlowKey(getGameState().gameInfo)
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
                    App.retrofit.create(DollService::class.java).reqAppealInfo(flow).enqueue(object : Tcallback<BaseEntity<NewAppealInfo>>() {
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
                    // Outside a game the button opens the catch log page instead of the appeal
                    // form.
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
                // The countdown is cancelled before the panel is hidden, so it doesn't keep
                // running while the panel is out of sight.
                catchCountDownTimer?.cancel()
                hide(viewBinding?.consLimitBuy)
            }

            R.id.pn -> {
                isMusicEnabled = !isMusicEnabled
                updateMusicState()
            }

            R.id.q0 -> {// 查看玩法
                if (getGameState().isPlaying()) {
                    return
                }
                val intro = playType?.describe
                // The check above ensures intro is non-null at the !! below.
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
                val infos2 = infos.roomInfo.playTutorial
                if (infos2 == null) {
                    return
                }
                if (!TextUtils.isEmpty(infos2.video)) {
                    val video = infos2.video
                    // Paths that don't start with "http" (which also matches "https") are treated
                    // as relative and prefixed with App.LOADIMAGE_URL.
                    val url = if (video.startsWith("http")) video else App.LOADIMAGE_URL + video
                    GameTutorialActivity.start(context, url)
                } else if (!TextUtils.isEmpty(infos2.url)) {
                    APPUtils.dealUrl(context, infos2.url)
                }
            }

            // 隐藏关闭
            R.id.r0 -> {
                viewBinding?.clWelfare?.tag = false
                showWelfare(false)
            }

            R.id.yi -> {
                // Play clicks do nothing until isFirstGameShown is set.
                if (isFirstGameShown) {
                    onPlayClick()
                    playSoundEffect(0)
                }
            }

            R.id.a4d -> {
                flagY = !flagY
                val params = viewBinding?.svMenuDown?.layoutParams as ConstraintLayout.LayoutParams
                if (flagY) {
                    // clMenu is shown when the menu opens but is not hidden when it closes.
                    show(viewBinding?.ivMusic, viewBinding?.ivApply, viewBinding?.ivPlayRule, viewBinding?.clMenu)
                    viewBinding?.ivMenuDown?.setImageResource(R.drawable.mt)
                } else {
                    hide(viewBinding?.ivMusic, viewBinding?.ivApply, viewBinding?.ivPlayRule)
                    viewBinding?.ivMenuDown?.setImageResource(R.drawable.ms)
                }
                // Assigning the params back makes the view lay out again after the icons are shown
                // or hidden.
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

    companion object {
        /**
         * 60 * 1000L = 60000 ms.
         */
        private const val ONE_MINUTE = 60 * 1000L

        private const val TIMEOUT_MS = 2000
        private const val CODE_CATCH_START = 1020

        /**
         * The room info is stored on the instance field, and the bundle stays empty.
         */
        @JvmStatic
        fun newInstance(info: EnterRoomInfo): WaWaTikTokFragment {
            val bundle = Bundle()
            val fragment = WaWaTikTokFragment()
            fragment.arguments = bundle
            fragment.infos = info
            return fragment
        }
    }
}
