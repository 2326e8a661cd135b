/*
 * Runs the launch screen: after an optional statement dialog, it obtains a device id, fetches a
 * welcome ad and shows one randomly chosen cover as a static image with a countdown, a single-run
 * GIF or a video, then routes to login or home. A main-looper handler acts as the shared message
 * bus: delayed messages 2, 3, 100, 200 and 500 carry timeouts, end-of-cover signals and
 * navigation, and clearing its queue cancels pending fallbacks. Paths that reach an outcome end in
 * navigateAfter, which starts the IPv6 lookup and user activation and then queues message 100 or
 * 200. The timer callback, the click handlers and the ad callbacks all share the countdown timer,
 * the chosen cover and the remaining seconds.
 */
package com.talrera.module.main

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.ExposedDialogFragment
import com.bumptech.glide.gifdecoder.GifDecoder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.zalnelin.quzhua.R
import com.talrera.bean.Data
import com.talrera.bean.IPv6Entity
import com.talrera.bean.ThemeInfo
import com.talrera.compose.bean.BaseEntity
import com.talrera.compose.im.IgnorFirstConnect
import com.talrera.compose.main.ComposeManager
import com.talrera.compose.net.Tcallback
import com.talrera.compose.oaid.AppIdsUpdater
import com.talrera.compose.util.LogUtil
import com.talrera.constant.MyConstants
import com.talrera.module.account.Account
import com.talrera.module.app.App
import com.talrera.module.base.BaseKotlinActivity
import com.talrera.module.common.MessageDialog
import com.talrera.module.common.StatementDialog
import com.talrera.module.main.fragment.IMainModule
import com.talrera.net.DollService
import com.talrera.util.APPUtils
import com.talrera.util.image.ImageUtil
import com.talrera.voicebroadcast.databinding.ActivityWelcomeBinding
import com.tencent.mmkv.MMKV
import java.lang.reflect.Method
import java.util.Random
import java.util.Timer
import java.util.TimerTask

class WelcomeActivity : BaseKotlinActivity<ActivityWelcomeBinding>(), IgnorFirstConnect {
    /**
     * Standard delay in milliseconds before navigation after fallbacks, errors and returning from
     * the web page.
     */
    val delyTime: Long = 2000

    /**
     * Holds what APPUtils.getPromoteDownFrom returns, captured in navigateAfter just before the
     * route message is queued.
     */
    var downLoadUrlFromClip: String = ""

    /**
     * Countdown seconds for a static cover; startCountdown sets it to 3 for covers with hide 1 or
     * replaces it with the cover's positive leftTime.
     */
    var time = 6
    var task: TimerTask? = null
    /**
     * Created with the activity; startCountdown schedules on it, and the skip, the cover click,
     * the countdown end and onDestroy all cancel it.
     */
    var timer = Timer()


    /**
     * Last successful ad response; its theme is pushed into ThemeInfo as soon as it arrives.
     */
    private var adBean: ADWelcomeBean? = null

    /**
     * The cover picked at random from adBean.coverList; showCover, the countdown and both click
     * handlers read it, and null means no ad cover was chosen.
     */
    private var cover: ADWelcomeBean.CoverEntity? = null

    /**
     * When true, coming back to the foreground re-runs navigation with the standard delay.
     */
    private var skipOnResume = false

    /**
     * Returns true when the stored "check_statement_dialog" flag (true when absent) is false, so
     * the caller may go on. Otherwise it shows the dialog and returns false, and the dialog's
     * choice drives the rest: option 1 continues to acquireImei, and any other choice closes the
     * activity.
     */
    private fun checkStatementDialog(): Boolean {
        if (MMKV.defaultMMKV().decodeBool("check_statement_dialog", true)) {
            val dialog =
                StatementDialog.newInstance()
            dialog.setSelect(object : StatementDialog.IDialogSelectObjData {
                override fun onSelected(
                    fragment: ExposedDialogFragment?,
                    which: Int,
                    obj: Any?,
                ) {
                    if (which == 1) {
                        // Dismissing with state loss allowed avoids a crash if the choice arrives
                        // after the activity saved its state.
                        fragment!!.dismissAllowingStateLoss()
                        acquireImei()
                    } else {
                        this@WelcomeActivity.finish()
                    }
                }
            })
            dialog.showAllowingLoss(supportFragmentManager, "statementDialog")
        } else {
            return true
        }
        return false
    }

    /**
     * Runs only for static image covers. Trace: time starts at 6, a cover with hide 1 sets it to
     * 3, then a leftTime of 5 overrides it to 5, so leftTime wins whenever it is positive.
     */
    private fun startCountdown() {
        getViewBinding()?.apply {
            if (viewBg.visibility == View.VISIBLE) {
                viewBg.isEnabled = true
            }
            cover?.let {
                if (it.hide == 1) {
                    time = 3
                }
            }

            cover?.let {
                if (it.leftTime > 0) {
                    time = it.leftTime
                }
            }

            if (timer == null) {
                timer = Timer()
            }

            // Fires at once and then every second; the work hops onto the UI thread because a
            // TimerTask runs on the timer's own thread while this code touches views and fields.
            val countdownTask = object : TimerTask() {
                override fun run() {
                    this@WelcomeActivity.runOnUiThread {
                        if (this@WelcomeActivity.time > 0) {
                            tvJump.text = "跳转${this@WelcomeActivity.time}s"
                        }
                        // Trace with time 3: the ticks show 3, 2 and 1 while counting down to 0;
                        // the fourth tick, about three seconds in, sees 0, stops the timer and
                        // navigates at once.
                        if (this@WelcomeActivity.time <= 0 && timer != null) {
                            timer.cancel()
                            timer.purge()
                            navigateAfter(0)
                        } else {
                            this@WelcomeActivity.time--
                        }
                    }
                }
            }
            // Kept so the skip and cover clicks can cancel this task.
            task = countdownTask
            timer.schedule(countdownTask, 0, 1000)

            // Sets the label right away so it is not blank before the first tick lands on the UI
            // thread.
            tvJump.text = "跳转${time}s"
        }
    }

    /**
     * Message 3 is the fallback: if no cover takes over within five seconds, navigation starts
     * with delyTime, about seven seconds in total. showCover clears the queue when it displays
     * something, which cancels this fallback.
     */
    private fun loadWelcomeAd() {
        handler.sendEmptyMessageDelayed(3, 5000)
        App.retrofit.create(DollService::class.java)
            .requestWelcomeAD()
            .enqueue(object : Tcallback<BaseEntity<ADWelcomeBean>>() {
                override fun onCallback(t: BaseEntity<ADWelcomeBean>, code: Int) {
                    // A non-positive code leaves the screen waiting for fallback message 3.
                    if (code > 0) {
                        adBean = t.data
                        adBean?.theme?.let { ThemeInfo.getInstance().theme = it }
                        adBean?.let { adWelcomeBean ->
                            if (adWelcomeBean.coverList != null && !adWelcomeBean.coverList.isEmpty()) {
                                // Uniform choice over the list: three covers give index 0, 1 or 2.
                                val index: Int = Random().nextInt(adWelcomeBean.coverList.size)
                                cover = adWelcomeBean.coverList[index]
                                // Display is deferred half a second through viewBg; if the binding
                                // is gone nothing is posted and fallback message 3 still routes.
                                getViewBinding()?.viewBg?.postDelayed({
                                    showCover()
                                }, 500)
                            } else {
                                // An ad response with no covers skips the ad and routes after
                                // delyTime.
                                navigateAfter(delyTime)
                            }
                        }
                    }
                }
            }.showToast(false))
    }

    /**
     * Used when the id provider reports invalid ids: it reads the IMEI directly before loading the
     * ad.
     */
    private fun fetchImeiAndLoadAd() {
        MyConstants.IMEI = APPUtils.getIMEI()
        loadWelcomeAd()
    }

    /**
     * Message 500 is a one-second timeout, so activateUser runs even if the IPv6 lookup has not
     * answered. A reply removes that message, records the IP only when the response marks it as
     * IPv6, and then activates.
     */
    private fun fetchIpv6AndActivate() {
        handler.sendEmptyMessageDelayed(500, 1000)
        App.ipv6Retrofit.create(IMainModule::class.java).getipv6()
            .enqueue(object : Tcallback<BaseEntity<IPv6Entity?>>() {
                override fun onCallback(t: BaseEntity<IPv6Entity?>?, code: Int) {
                    handler.removeMessages(500)
                    if (code > 0) {
                        if (t != null && t.data != null && t.data!!.ipv6) {
                            MyConstants.IPV6IP = t.data!!.ip
                            LogUtil.d("-ipv6---" + MyConstants.IPV6IP)
                        }
                    }
                    APPUtils.activateUser()
                }

            })
    }

    /**
     * Only a link starting with http opens the web page, and the countdown stops first so it
     * cannot navigate underneath; the result comes back in onActivityResult. viewBg is disabled
     * whether or not a page opened, so later taps do nothing.
     */
    private fun onCoverClick(activity: WelcomeActivity, binding: ActivityWelcomeBinding, view: View) {
        activity.cover?.let {
            if (!TextUtils.isEmpty(it.link) && it.link.startsWith("http")) {
                activity.timer?.apply {
                    cancel()
                    purge()
                }
                activity.task?.apply {
                    cancel()
                    activity.task = null
                }
                val intent = Intent(activity, WebViewActivity::class.java)
                intent.putExtra("url", it.link)
                activity.startActivityForResult(intent, activity.webRequestCode)
            }
            binding.viewBg.isEnabled = false
        }
    }

    /**
     * Stops the countdown, disables the skip view against repeat taps and clears every pending
     * handler message, including ad fallback 3 and GIF end message 2, so no earlier queued
     * navigation fires on top of this immediate one.
     */
    private fun onSkipClick(activity: WelcomeActivity, binding: ActivityWelcomeBinding, view: View) {
        activity.timer?.apply {
            cancel()
            purge()
        }
        activity.task?.apply {
            cancel()
            activity.task = null
        }
        binding.vJump.isEnabled = false
        activity.handler.removeCallbacksAndMessages(null)
        activity.navigateAfter(0)
    }

    private fun finishActivity(activity: WelcomeActivity) {
        activity.finish()
    }

    /**
     * Finishes one second later; both navigation messages call this after starting the next
     * screen.
     */
    fun out() {
        handler.postDelayed({ finishActivity(this) }, 1000)
    }

    /**
     * Each call starts the IPv6 and activation step and queues one route message; the login check
     * runs in a post to the decor view, not inline. A logged-out user gets a fresh Account with
     * empty Data before message 100 is queued, so later code finds a non-null account.
     */
    private fun navigateAfter(delayTime: Long) {
        fetchIpv6AndActivate()
        window.decorView.post {
            val clipInfo = APPUtils.getPromoteDownFrom()
            downLoadUrlFromClip = clipInfo
            LogUtil.dx("WelcomActivity-登录前进获取剪切板downLoad:$downLoadUrlFromClip")
            if (!isLoggedIn()) {
                App.myAccount = Account()
                App.myAccount.data = Data()
                handler.sendEmptyMessageDelayed(100, delayTime)
            } else {
                handler.sendEmptyMessageDelayed(200, delayTime)
            }
        }
    }

    /**
     * Logged in means an account exists with data and a non-empty token; a null account or null
     * data yields false.
     */
    private fun isLoggedIn(): Boolean {
        val account = App.myAccount
        return account != null && account.data != null && !TextUtils.isEmpty(account.data.token)
    }

    /**
     * Request code shared by both places that open WebViewActivity and matched in
     * onActivityResult.
     */
    private val webRequestCode = 2001

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Returning from the ad's web page, whatever its result, routes after delyTime.
        if (requestCode == webRequestCode) {
            navigateAfter(delyTime)
        }
    }

    /**
     * Bound to the main looper so every message runs on the UI thread and may touch views and
     * start activities.
     */
    private val handler: Handler =
        object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when (msg.what) {
                    // Message 2 is the end of a GIF cover's single run.
                    2 -> navigateAfter(0)
                    // The five-second ad fallback from loadWelcomeAd.
                    3 -> navigateAfter(delyTime)
                    100 -> {
                        val intent = Intent(this@WelcomeActivity, LoginActivity::class.java)
                        intent.action = "action_outlogin"
                        startActivity(intent)
                        out()
                    }
                    200 -> {
                        val intent = Intent(this@WelcomeActivity, HomeActivity::class.java)
                        intent.putExtra("from_welcome_activity", true)
                        startActivity(intent)
                        out()
                    }
                    // The IPv6 timeout from fetchIpv6AndActivate.
                    500 -> APPUtils.activateUser()
                }
                // Only the two navigations end in out(): the activity finishes one second later,
                // leaving time for the next activity to come up first.
            }
        }

    /**
     * Only photos or video is used, and a non-empty photos string wins over the video. If the
     * cover has neither, nothing is shown and the queue is not cleared, so the ad fallback still
     * routes.
     */
    private fun showCover() {
        getViewBinding()?.apply {
            val coverEntity = this@WelcomeActivity.cover
            if (coverEntity != null) {
                var needStartCountdown = false
                val imgList: MutableList<String> = ArrayList()
                // The list holds at most this one entry, so the random index below is always 0.
                if (!TextUtils.isEmpty(coverEntity.photos)) {
                    imgList.add(coverEntity.photos)
                }
                val videoUrl = coverEntity.video
                val hide = coverEntity.hide
                if (imgList.isEmpty()) {
                    if (!TextUtils.isEmpty(videoUrl)) {
                        // Clearing the queue cancels ad fallback message 3, since the video's own
                        // listeners now decide when to leave.
                        handler.removeCallbacksAndMessages(null)
                        video.visibility = View.VISIBLE
                        val videoPlayView = video
                        try {
                            videoPlayView.setDataSource(
                                this@WelcomeActivity, android.net.Uri.parse(App.LOADIMAGE_URL + videoUrl)
                            )
                            // Playback starts only once preparation completes.
                            videoPlayView.prepare { player: MediaPlayer ->
                                videoPlayView.start()
                            }
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                            // The player cannot play it, so navigation goes on as after a player error.
                            navigateAfter(delyTime)
                        }
                        // Waits for the first rendered frame before hiding the background image,
                        // so the screen never shows an empty player.
                        videoPlayView.setOnInfoListener { player: MediaPlayer, what: Int, extra: Int ->
                            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                handler.postDelayed({ updateSkipView(this@apply, hide) }, 100)
                                return@setOnInfoListener true
                            }
                            false
                        }
                        // A finished video routes after half a second.
                        videoPlayView.setOnCompletionListener { player: MediaPlayer ->
                            navigateAfter(500)
                        }
                        // Returning true marks the error as handled.
                        videoPlayView.setOnErrorListener { player: MediaPlayer?, what: Int, extra: Int ->
                            navigateAfter(delyTime)
                            true
                        }
                        videoPlayView.setOnTouchListener { v: View?, event: MotionEvent? ->
                            // open the link once per tap, not for every touch event
                            if (event?.action == MotionEvent.ACTION_UP && cover != null && !TextUtils.isEmpty(coverEntity.link)) {
                                val intent = Intent(this@WelcomeActivity, WebViewActivity::class.java)
                                intent.putExtra("url", coverEntity.link)
                                startActivityForResult(intent, webRequestCode)
                            }
                            // Returning false leaves the touch event unconsumed.
                            false
                        }
                    }
                } else {
                    handler.removeCallbacksAndMessages(null)
                    // Same clearing as in the video branch: the cover's own timing now owns
                    // navigation.
                    val index = Random().nextInt(imgList.size)
                    // A hide value of 0 shows and enables the skip control; any other value hides
                    // and disables it.
                    tvJump.visibility = if (hide == 0) View.VISIBLE else View.GONE
                    vJump.isEnabled = hide == 0
                    val imgUrl = imgList[index]
                    // True unless the URL ends in ".gif": "a.gif" takes the GIF branch, while
                    // "a.jpg", or a URL with a query after .gif, takes the static branch with the
                    // countdown.
                    val isStatic = !(!TextUtils.isEmpty(imgUrl) && imgUrl.endsWith(".gif"))
                    needStartCountdown = isStatic
                    if (isStatic) {
                        ImageUtil.loadInto(this@WelcomeActivity, imgUrl, viewBg)
                    } else {
                        // Makes a GIF cover clickable at once, since no countdown runs to enable
                        // it.
                        viewBg.isEnabled = true
                        ImageUtil.loadGifInto(
                            this@WelcomeActivity,
                            imgUrl,
                            viewBg,
                            object : RequestListener<GifDrawable> {
                                override fun onLoadFailed(
                                    e: GlideException?,
                                    model: Any?,
                                    target: Target<GifDrawable>,
                                    isFirstResource: Boolean,
                                ): Boolean {
                                    // No GIF to play through, so navigation goes on after delyTime.
                                    navigateAfter(delyTime)
                                    // Returning false lets Glide go on with its normal failure
                                    // handling for the target.
                                    return false
                                }

                                override fun onResourceReady(
                                    resource: GifDrawable,
                                    model: Any,
                                    target: Target<GifDrawable>?,
                                    dataSource: DataSource,
                                    isFirstResource: Boolean,
                                ): Boolean {
                                    //获取gif播放耗时
                                    try {
                                        // Reads the GIF's frame delays through Glide's private
                                        // fields (state, then frameLoader, then gifDecoder),
                                        // because GifDrawable has no public total duration. On any
                                        // reflection failure message 2 is not sent and navigation
                                        // goes on after delyTime instead.
                                        val stateField =
                                            GifDrawable::class.java.getDeclaredField("state")
                                        stateField.isAccessible = true
                                        val gifState =
                                            Class.forName("com.bumptech.glide.load.resource.gif.GifDrawable\$GifState")
                                        val gifFrameLoaderF = gifState.getDeclaredField("frameLoader")
                                        gifFrameLoaderF.isAccessible = true
                                        val gifFrameLoader =
                                            Class.forName("com.bumptech.glide.load.resource.gif.GifFrameLoader")
                                        val gifDecoderF = gifFrameLoader.getDeclaredField("gifDecoder")
                                        gifDecoderF.isAccessible = true
                                        val gifDecoder = gifDecoderF[gifFrameLoaderF[stateField[resource]]]
                                        val getDelay: Method =
                                            GifDecoder::class.java.getDeclaredMethod("getDelay", Int::class.javaPrimitiveType)
                                        getDelay.isAccessible = true
                                        //执行一遍
                                        resource.setLoopCount(1)
                                        var totalDelay = 0
                                        // Sums each frame's delay in milliseconds: 20 frames of 50
                                        // ms give 1000, so message 2 arrives about one second
                                        // later as the single run finishes.
                                        for (i in 0 until resource.frameCount) {
                                            val delay: Int = getDelay.invoke(gifDecoder, i) as Int
                                            totalDelay += delay
                                        }
                                        handler.sendEmptyMessageDelayed(2, totalDelay.toLong())
                                    } catch (e: java.lang.Exception) {
                                        e.printStackTrace()
                                        navigateAfter(delyTime)
                                    }
                                    // Returning false lets Glide set the drawable on the view as
                                    // usual.
                                    return false
                                }
                            }
                        )
                    }
                    // Runs for both image kinds and hides the video view.
                    viewBg.visibility = View.VISIBLE
                    video.visibility = View.GONE
                }
                if (needStartCountdown) {
                    startCountdown()
                }
            }
        }
    }

    /**
     * Called once video rendering begins: hides the background image so the video is seen, and
     * applies the same hide rule as image covers.
     */
    private fun updateSkipView(binding: ActivityWelcomeBinding, hide: Int) {
        binding.tvJump.visibility = if (hide == 0) View.VISIBLE else View.GONE
        binding.vJump.isEnabled = hide == 0
        binding.viewBg.visibility = View.GONE
    }

    /**
     * Most id outcomes lead into loadWelcomeAd, fetchImeiAndLoadAd or navigation. Two do not:
     * onIdGetConfirm does nothing, and an expired certificate whose fetch succeeds only hands the
     * data to ComposeManager.downloadOAIDPem. An exception from injectIMEI also falls back to
     * loading the ad.
     */
    private fun acquireImei() {
        App.app.delayRun()
        try {
            ComposeManager.injectIMEI(
                this,
                Account.isSidInvalid(),
                object : AppIdsUpdater() {
                    override fun onIdGetConfirm() {
                    }

                    override fun onIdsValid(id: String?) {
                        val msg = "获取到的imei为$id"
                        MyConstants.IMEI = id
                        LogUtil.d(msg)
                        loadWelcomeAd()
                    }

                    override fun onIdCertExpired() {
                        App.phpRetrofit.create(DollService::class.java)
                            .reqPem(getString(R.string.qg))
                            .enqueue(object : Tcallback<BaseEntity<String?>?>() {
                                override fun onCallback(t: BaseEntity<String?>?, code: Int) {
                                    if (code > 0) {
                                        ComposeManager.downloadOAIDPem(t?.data)
                                    } else {
                                        loadWelcomeAd()
                                    }
                                }
                            }.acceptNullData(true).showToast(false))
                    }

                    override fun onIdsRefuse() {
                        loadWelcomeAd()
                    }

                    override fun onIdsInValid() {
                        fetchImeiAndLoadAd()
                    }

                    // Shows a single-button message; tapping it skips the ad and routes after
                    // delyTime.
                    override fun onIdsHw() {
                        val dialog = MessageDialog.newInstance().setMsg(getString(R.string.mo)).setButton(
                            "",
                            "我知道了"
                        ).singleButton()
                        dialog.setOnClickListener { navigateAfter(delyTime) }
                        dialog.showAllowingLoss(supportFragmentManager, null)
                    }
                }
            )
        } catch (throwable: Exception) {
            loadWelcomeAd()
        }
    }

    /**
     * Records the screen size in App, wires the two clicks, and goes straight to the id lookup
     * only when no statement dialog is shown; otherwise the dialog's accept choice starts it.
     */
    override fun initData() {
        super.initData()
        getViewBinding()?.apply {
            val dm = DisplayMetrics()
            (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(dm)
            App.screen_width = dm.widthPixels
            App.screen_height = dm.heightPixels

            viewBg.setOnClickListener { view -> onCoverClick(this@WelcomeActivity, this, view) }

            vJump.setOnClickListener { view -> onSkipClick(this@WelcomeActivity, this, view) }
        }
        APPUtils.checkAccount()
        if (checkStatementDialog()) {
            acquireImei()
        }
    }

    /**
     * The video is stopped and released only if it is still playing.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
        // The countdown's timer thread, made with the activity, ends with it.
        timer.cancel()
        getViewBinding()?.video?.let {
            if (it.isPlaying) {
                it.stop()
                it.release()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (skipOnResume) {
            navigateAfter(delyTime)
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context, back: Boolean) {
            val intent = Intent(context, WelcomeActivity::class.java)
            intent.putExtra("back", back)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
