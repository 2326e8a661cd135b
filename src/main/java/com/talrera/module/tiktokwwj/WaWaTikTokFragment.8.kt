package com.talrera.module.tiktokwwj

import android.annotation.SuppressLint
import android.graphics.BitmapFactory
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.zalnelin.quzhua.R
import com.talrera.bean.other.EnterRoomInfo
import com.talrera.bean.other.MachineInfo
import com.talrera.bean.other.PlayTypeEntity
import com.talrera.bean.other.ShangChiBean
import com.talrera.compose.bean.BaseEntity
import com.talrera.compose.kt.responseWeb
import com.talrera.compose.net.Tcallback
import com.talrera.module.account.Account
import com.talrera.module.app.App
import com.talrera.module.base.BaseKotlinFragment
import com.talrera.module.common.MessageDialog
import com.talrera.module.fanshang.FanShangEnterDialog
import com.talrera.module.wwj.AppealDialog
import com.talrera.module.wwj.BaoDiDialog
import com.talrera.module.wwj.FailDialog
import com.talrera.module.wwj.GameState
import com.talrera.module.wwj.GiftListDialog
import com.talrera.module.wwj.ITwoBtnClick2Listener
import com.talrera.module.wwj.SuccessFailNewDialog
import com.talrera.net.DollService
import com.talrera.util.APPUtils
import com.talrera.util.Base64
import com.talrera.util.LogUtil
import com.talrera.voicebroadcast.databinding.FrWawaNewRoomBinding
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WaWaTikTokFragment : BaseKotlinFragment<FrWawaNewRoomBinding>(), MyIRTCVideoEventListener, View.OnTouchListener,
    ITwoBtnClick2Listener, View.OnClickListener {
    lateinit var infos: EnterRoomInfo
    private var isCatch = false
    private var catchRound = 0
    private var playType: PlayTypeEntity? = null
    private var reserveCount = 0

    private var successFailDialog: SuccessFailNewDialog? = null
    private var messageDialog2: MessageDialog? = null
    private var baoDiDialog: BaoDiDialog? = null
    private var failDialog: FailDialog? = null
    private var appealDialog: AppealDialog? = null
    private var giftListDialog: GiftListDialog? = null

    private var lastTouchTime = 0L
    private var lastTouchViewId = 0
    private var mediaPlayer: MediaPlayer? = null
    private var overlayView: View? = null

    private fun setPlaying(isPlaying: Boolean) {
        viewBinding?.apply {
            if (isPlaying) {
                show(clPeople)
                lottieGame.playAnimation()
            } else {
                lottieGame.cancelAnimation()
                hide(clPeople)
            }
        }

    }

    private lateinit var bgmName: String

    companion object {
        private const val CODE_CATCH_START = 1020
        private const val CODE_CATCH_END = 1040
        private const val CODE_BAJI_WAIT = 1050
        private const val CODE_SUBSCRIBE_OK = 1051
        private const val TIMEOUT_MS = 2000

        @JvmStatic
        fun newInstance(info: EnterRoomInfo): WaWaTikTokFragment {
            val bundle = Bundle()
            val fragment = WaWaTikTokFragment()
            // The bundle stays empty, and infos is assigned directly on the instance.
            fragment.arguments = bundle
            fragment.infos = info
            return fragment
        }
    }

    private val labels = arrayOf("$CODE_CATCH_START", "1024", "1031", "1030", "1033", "1035", "1034", "$CODE_CATCH_END")

    private var effectPlayer: MediaPlayer? = null
    private lateinit var handler: Handler

    @SuppressLint("MissingInflatedId")
    private suspend fun drawShareView() {
        // The view is inflated off the main thread and never attached. Measuring at the exact
        // screen width with unbounded height and then laying it out gives it a real size for
        // drawing.
        overlayView = withContext(Dispatchers.IO){
            val mInflater = LayoutInflater.from(fragmentActivity)
            mInflater.inflate(R.layout.kn, view as ViewGroup, false).also {
                it.measure(
                    View.MeasureSpec.makeMeasureSpec(APPUtils.getWidth(fragmentActivity), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
                it.layout(0, 0, it.measuredWidth, it.measuredHeight)
                it.findViewById<View>(R.id.cl).setBackgroundResource(if(infos.roomInfo.catchType == 6) R.drawable.pw else R.drawable.pv)

                val ivDown = it.findViewById<ImageView>(R.id.oh)

                val share = "pages/home/main?downfrom=" + App.downLoadUrl + "&invitor=" + Account.curUid()
                // The whole share path, including its query, is URL-encoded as one parameter.
                val params = URLEncoder.encode(share, "UTF-8")
                val result = App.dyWebRetrofit.create(DollService::class.java).reqDYCode(params, 1)
                val data = result.responseWeb()
                // The QR image is set only when code is 1 and msg is "success". Otherwise the
                // image view keeps its layout default.
                if (data != null && data.code == 1 && data.msg == "success"){
                    val base64 = Base64.decode(data.data)
                    ivDown.setImageBitmap(BitmapFactory.decodeByteArray(base64, 0, base64.size))
                    LogUtil.d("分享图二维码加载完毕")
                }
            }
        }
    }

    private fun requestFanShang() {

        // Users with a status above 2 get no reward-pool dialog.
        if (infos.user.status > 2) return

        App.retrofit.create(DollService::class.java).requestShangChi(infos.roomInfo.dollId, null).enqueue(object :
            Tcallback<BaseEntity<ShangChiBean>>() {

            override fun onCallback(t: BaseEntity<ShangChiBean>, code: Int) {
                if (code > 0) {

                    val data = t.data
                    // A successful code with null data throws here.
                    FanShangEnterDialog.newInstance(data!!).showAllowingLoss(childFragmentManager, null)
                }
            }

        })



    }

    private fun showCatchEnd(isCatching: Boolean) {
        if (isCatching) {
            show(viewBinding?.tvCatchEnd)
            viewBinding?.tvCatchEnd?.text = "等待游戏结果..."
            // Shows "0s" while the result is pending. Clearing it resets the label to "30s".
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
        // A null or empty key falls back to the flow key of the current game info.
        if (gameKey == null || TextUtils.isEmpty(gameKey)) {
            gameKey = getGameState().getFlowKey(getGameState().gameInfo)
        }
        if (getGameState() != null && !TextUtils.isEmpty(gameKey)) {
            // A flow key of "0" marks a finished round, so no request is sent.
            if ("0" == gameKey) {
                LogUtil.dx("当前这一局已经结束了,无需查询结果")
                return
            }

            //查询游戏信息，
            App.retrofit.create(DollService::class.java).reqGameResult(gameKey)
                .enqueue(ReqGameResultCallback(gameKey, this).showToast(false))
        }

    }

    private fun updateAddressNotice(show: Boolean) {
        viewBinding?.apply {
            if (show && !TextUtils.isEmpty(infos.roomInfo.userAddrNotice)) {

                // The first show tags the view true. After that it is shown only while the tag
                // stays true, so a tag set to false keeps it hidden.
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
        // Stores the release time and view id for later touch handling.
        lastTouchTime = SystemClock.elapsedRealtime()
        lastTouchViewId = view.id
        setViewPressed(view, 1)
        sendGameCommand("ButtonRelease")
    }

    private fun refreshReserveState() {
        val codefilter = ArrayList<Int>()
        // Responses with code 1317 are ignored by the callback instead of being reported.
        codefilter.add(1317)

        App.retrofit.create(DollService::class.java).reqRoomState(infos.roomInfo.machineId, infos.roomInfo.dollId)
            .enqueue(object : Tcallback<BaseEntity<MachineInfo?>>() {
                override fun onCallback(response: BaseEntity<MachineInfo?>?, code: Int) {
                    if (code > 0) {
                        // A successful code with null data throws here.
                        reserveCount = response!!.data!!.subscribeNum
                        successFailDialog?.setReserveCountAndFlush(reserveCount)
                        failDialog?.setReserveCountAndFlush(reserveCount)
                        updateQueueText()

                        val info = response.data!!
                        // Uses the user's own rank when it is 0 or more, and otherwise falls back
                        // to the queue size. For example, rank -1 with 5 subscribers gives place
                        // 5.
                        val place = if (info.subscribeRank >= 0) info.subscribeRank else reserveCount
                        // The order matters: the user's own reservation wins, then a busy machine
                        // or a non-empty queue, and only then is play enabled.
                        when {
                            info.subscribeRank >= 0 -> resetDollImage(place)
                            info.status == 1 || info.subscribeNum > 0 -> showCatchImage(place)
                            else -> setPlayEnabled(true)
                        }
                    }
                }
            }.setIgnoreCode(codefilter))
    }

    private fun updateQueueText() {
        val queue = when (reserveCount) {
            in 1..99 -> String.format("%d人排队", reserveCount)
            in 100..Int.MAX_VALUE -> "99+排队"
            else -> "无人排队"
        }
        viewBinding?.tvGaming?.text = "游戏中｜$queue"
    }

    private fun requestQuickPay(id: Int, key: String) {
        App.retrofit.create(DollService::class.java).fastPurchaseItem(id).enqueue(ReqNewQuickPayCallback(id, this, key))
    }

    private fun sendRetryMessage() {
        // TIMEOUT_MS (2000) is used as the message code here, not as a delay, and the message is
        // sent at once. The hasMessages check keeps at most one such message queued.
        if (!handler.hasMessages(TIMEOUT_MS)) {
            handler.sendEmptyMessage(TIMEOUT_MS)
        }
    }

    private fun updateClockView(isRobOrFollow: Boolean, isSelfAction: Boolean, isObserve: Boolean) {
        viewBinding?.apply {
            var bg = R.drawable.q0
            var counting = false
            // During a whole game, rob/follow always shows the clock with the rob background.
            // Otherwise it shows for the user's own action, or when isPutDoll is exactly 1 while
            // observing, or any positive value while not observing. Outside a whole game, only the
            // user's own action counts.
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
                // The clock is started only if it is not already counting, some call time is left,
                // and either rob/follow applies or isPutDoll is 1.
                if (!counting && (isRobOrFollow || infos.roomInfo.isPutDoll == 1)
                    && infos.roomInfo.callLeftTime > 0 && !settleClock.isCounting()) {
                    startSettleClock()
                }
            } else hide(clockFrame)
        }
    }

    private fun showReserveDialog() {
        this@WaWaTikTokFragment.apply {
            messageDialog2 = MessageDialog.newInstance().setTitle("您已预约了").setMsg("预约新的娃娃会取消之前的预约哦~")
                .setButton("放弃预约", "确定预约").setOnClickListener { onCatchButtonClick(this, it) }
            messageDialog2!!.setOnDismissListening { d -> clearCoinRoomDialog(this, d) }
                .showAllowingLoss(childFragmentManager, "")
        }
    }

    private fun initTikTokRoom() {

        App.retrofit.create(DollService::class.java).giveUp(infos.roomInfo.machineId)
            .enqueue(GiveUpForNullCallback().acceptNullData(true).showToast(false))
    }

    private fun requestPlayType() {
        App.retrofit.create(DollService::class.java).reqPlayType(infos.roomInfo.roomId).enqueue(object :
            Tcallback<BaseEntity<PlayTypeEntity?>?>() {
            override fun onCallback(response: BaseEntity<PlayTypeEntity?>?, code: Int) {
                if (code > 0) {
                    playType = response?.data
                    loadPlayGuide()
                }
            }
        })
    }

    fun finishCatch(isAuto: Boolean) {

        // The state changes to CATCHING only when a flow key exists, but the Catch command is sent
        // either way.
        if (getGameState().gameInfo != null && !TextUtils.isEmpty(getGameState().getFlowKey(getGameState().gameInfo))) {
            getGameState().setStatus(GameState.GameStatus.CATCHING)
            LogUtil.dx(String.format("是否为自动下抓：%s。有局号，改变状态为CATCHING", if (isAuto) "是" else "否"))
        }

        sendGameCommand("Catch")
        playSoundEffect(1)
        showCatchEnd(true)
        catchRound = 0
        if (!fragmentActivity.isFinishing && !handler.hasMessages(1000)) {

            // Posts message 1000 after 10 s. It is skipped while one is already pending or the
            // activity is finishing, so repeated catches never stack timeouts.
            handler.sendEmptyMessageDelayed(1000, 10000L)
        }
        cancelPlayTimer()
    }
}
