/*
 * Drives the claw machine room end to end under Robolectric. Each test starts the backend and IM
 * servers through StandInSetup, signs in and waits for IM to connect. It then enters room R1
 * through WaWaLiveRoomActivity.start and works on the WaWaTikTokFragment tagged "wawa". Tests set
 * the backend's state (a win, a result delay, a balance) before entering, then act on the
 * fragment's views and wait with until, which runs the main looper until a condition holds.
 * MyContext.gameState is the shared status that the round tests check, and stop tears the room
 * down before IM and the servers.
 */
package com.talrera.module.tiktokwwj

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.ContentUris
import android.os.Looper
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.talrera.bean.other.WaWaListInfo
import com.talrera.compose.bean.MsgEvent
import com.talrera.compose.im.IMClient
import com.talrera.module.app.App
import com.talrera.net.StandInSetup
import com.talrera.module.base.MyContext
import com.talrera.module.common.ShareDialog
import com.talrera.module.wwj.FailDialog
import com.talrera.module.wwj.FastChargeDialog
import com.talrera.module.wwj.GameState.GameStatus
import com.talrera.module.wwj.ITwoBtnClickListener
import com.talrera.module.wwj.SuccessFailNewDialog
import com.talrera.module.wwj.WaWaLiveRoomActivity
import de.greenrobot.event.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.util.ReflectionHelpers
import standin.StandIns
import java.io.ByteArrayOutputStream
import com.zalnelin.quzhua.R
import java.time.Duration

/**
 * The game room against the backend and IM stand-ins: enter and watch (with its music), the share card saved, a round
 * won or lost, the HTTP result, a refused start.
 */
@RunWith(RobolectricTestRunner::class)
class WaWaRoomTest {
    /**
     * JUnit builds a new instance for each test, so start assigns this before every test body
     * runs.
     */
    private lateinit var servers: StandIns
    /**
     * Stays null until enter builds the room, so stop skips the room teardown in tests that never
     * open one.
     */
    private var room: ActivityController<WaWaLiveRoomActivity>? = null
    /**
     * Being a getter, each use shadows the main looper afresh; idle runs the tasks due now, and
     * idleFor also moves the looper's clock forward.
     */
    private val main get() = shadowOf(Looper.getMainLooper())

    @Before
    fun start() {
        servers = StandInSetup.start(true)
        App.cleanBeforeKick()
        // Sign-in comes before App.app.delayRun(), and the balance fields are set on the account
        // that signIn returns.
        StandInSetup.signIn().apply { amount = "100"; silverCoin = "20" }
        App.app.delayRun()
        // Every test waits for IM before acting, since room notices and round results arrive over
        // IM (aQueueNoticeForTheRoomRefreshesItsQueue pushes one).
        until("IM connected") { IMClient.getIns().isIMConnected }
    }

    @After
    fun stop() {
        // Pause, stop and destroy run in lifecycle order, then idle lets posted teardown work run
        // while IM and the servers are still up.
        room?.pause()?.stop()?.destroy()
        main.idle()
        IMClient.getIns().disconnect()
        IMClient.getIns().unregister()
        StandInSetup.stop(servers)
    }

    /**
     * Checks first, then runs due main-looper tasks and sleeps 20 ms, up to 300 times (about 6 s
     * of sleep), before failing with what. The sleep lets replies from server threads land between
     * idles.
     */
    private fun until(what: String, done: () -> Boolean) {
        repeat(300) {
            if (done()) return
            main.idle()
            Thread.sleep(20)
        }
        fail("never: $what")
    }

    /** Enters the room as a list does: the backend's answer opens the room screen. */
    private fun enter(roomId: String, dollId: Int): WaWaTikTokFragment {
        // A bare FragmentActivity plays the list screen that calls start.
        val list = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        WaWaLiveRoomActivity.start(list, WaWaListInfo().apply { setRoomId(roomId); setDollId(dollId) })
        // peek leaves the intent in place; the next line takes it with nextStartedActivity to
        // build the real room from the same extras.
        until("the room opens") { shadowOf(list).peekNextStartedActivity() != null }
        room = Robolectric.buildActivity(WaWaLiveRoomActivity::class.java, shadowOf(list).nextStartedActivity).setup()
        val fragment = room!!.get().supportFragmentManager.findFragmentByTag("wawa") as WaWaTikTokFragment
        // Waits for the price list, so later taps find purchaseEntities loaded.
        until("the price list") { fragment.purchaseEntities != null }
        return fragment
    }

    /**
     * Builds a raw event at (0, 0) with zero times, which is enough for the view's own touch
     * handling to see a press and a release.
     */
    private fun touch(view: View, action: Int) = view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0f, 0f, 0))

    /** Starts a round and drops the claw right away. */
    private fun playAndCatch(fragment: WaWaTikTokFragment) {
        val vb = fragment.viewBinding!!
        vb.rlCatchDoll.performClick()
        // The status reaches PLAY only after the backend accepts the start, so this waits rather
        // than checking at once.
        until("the round starts") { MyContext.gameState.status == GameStatus.PLAY }
        assertEquals(View.VISIBLE, vb.rlBottom2.visibility)
        // Holding ivUp must show as pressed, and ACTION_UP releases it before the drop.
        touch(vb.ivUp, MotionEvent.ACTION_DOWN)
        assertTrue(vb.ivUp.isPressed)
        touch(vb.ivUp, MotionEvent.ACTION_UP)
        touch(vb.ivGo, MotionEvent.ACTION_DOWN)
        // Checked without waiting: the ivGo press switches the status to CATCHING on the spot.
        assertEquals(GameStatus.CATCHING, MyContext.gameState.status)
    }

    /**
     * Returns the first child fragment of type T, or null; it does not look at isAdded, so any
     * listed instance counts.
     */
    private inline fun <reified T> WaWaTikTokFragment.shows() = childFragmentManager.fragments.filterIsInstance<T>().firstOrNull()

    @Test
    fun enteringTheRoomShowsTheMachinesVideo() {
        val vb = enter("R1", 101).viewBinding!!
        assertEquals("小熊公仔", vb.tvDollName.text.toString())
        assertEquals("No.M1", vb.tvRoomNum.text.toString())
        // The video is found by the tag of a child of txVideoView that names machine M1, the same
        // machine shown as No.M1.
        until("the machine's video") { (0 until vb.txVideoView.childCount).any { vb.txVideoView.getChildAt(it).tag == "remote video: M1" } }
        // left open, the room's music plays on through its later timers
        main.idleFor(Duration.ofMinutes(2))
        // Two minutes of looper time run the room's timers, and the room must still be open
        // afterwards.
        assertFalse(room!!.get().isFinishing)
    }

    @Test
    fun theSharedCardIsSavedToTheAlbum() {
        val fragment = enter("R1", 101)
        // The save goes through the content resolver, and only with write permission granted.
        shadowOf(App.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val resolver = shadowOf(App.app.contentResolver)
        val album = ByteArrayOutputStream()
        // Bytes written to the image at id 1 collect in album; id 1 is the URI that the first
        // insert into the image table is expected to get.
        resolver.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), album)
        // The field is private and is read through reflection; the event is posted only once the
        // card view exists.
        until("the share card is drawn") { ReflectionHelpers.getField<View?>(fragment, "overlayView") != null }
        // Posting event 2064 on the default EventBus sets off the share.
        EventBus.getDefault().post(MsgEvent.obtain(2064))
        until("the share dialog") { fragment.shows<ShareDialog>() != null }
        // Exactly one insert must happen, and it must go into the Pictures/ relative path.
        assertEquals("Pictures/", resolver.insertStatements.single().contentValues.getAsString(MediaStore.MediaColumns.RELATIVE_PATH))
        // A PNG file starts with one byte followed by the ASCII letters PNG, so bytes 1 to 3 prove
        // the saved picture is PNG-encoded.
        assertEquals("PNG", String(album.toByteArray(), 1, 3))
    }

    @Test
    fun aQueueNoticeForTheRoomRefreshesItsQueue() {
        val vb = enter("R1", 101).viewBinding!!
        // The IM server pushes a roomReserve notice for room R1 and doll 101, and the room
        // refreshes its queue text in answer.
        servers.im.push(null, "R1", "101", "roomReserve", "")
        until("the queue") { vb.tvGaming.text.toString() == "游戏中｜无人排队" }
    }

    @Test
    fun aCaughtDollShowsTheSuccessDialog() {
        // The win is set on the backend before entering, so the round to come is won.
        servers.state.setWin("R1", true)
        val fragment = enter("R1", 101)
        playAndCatch(fragment)
        until("the success dialog") { fragment.shows<SuccessFailNewDialog>() != null }
        // Once the dialog shows, the shared status sits at RESULT.
        assertEquals(GameStatus.RESULT, MyContext.gameState.status)
    }

    @Test
    fun aMissShowsTheFailDialogAndGivingUpFreesTheMachine() {
        val fragment = enter("R1", 101)
        playAndCatch(fragment)
        until("the fail dialog") { fragment.shows<FailDialog>() != null }
        // The fail dialog's negative button gives the machine up.
        fragment.shows<FailDialog>()!!.viewBinding!!.negative.performClick()
        // the room goes back to idle on the backend's answer to the give-up
        until("the machine is free") { MyContext.gameState.status == GameStatus.IDLE }
        // After giving up, the guarantee text must read with a ? count out of 10.
        assertEquals("保夹值：?/10", fragment.viewBinding!!.tvBaojia.text.toString())
    }

    @Test
    fun aResultThatDoesNotComeOverImIsAskedOverHttp() {
        servers.state.setWin("R1", true)
        // A delay of 600 000 ms holds the IM result back for ten minutes, far past the 10 s run
        // next, so only an HTTP query can bring the result in time.
        servers.state.data.getAsJsonObject("game").addProperty("resultDelayMs", 600_000)
        val fragment = enter("R1", 101)
        playAndCatch(fragment)
        // Ten seconds of looper time let the room's own timer ask for the result over HTTP.
        main.idleFor(Duration.ofSeconds(10))
        until("the success dialog") { fragment.shows<SuccessFailNewDialog>() != null }
    }

    @Test
    fun aStartRefusedForTheBalanceOffersARecharge() {
        // The backend balance is 5 although the signed-in account shows 100, so the backend
        // refuses the start.
        servers.state.setBalance(5)
        val fragment = enter("R1", 101)
        fragment.viewBinding!!.rlCatchDoll.performClick()
        until("the recharge prompt") { fragment.shows<FastChargeDialog>() != null }
        // A refused start leaves the status at IDLE.
        assertEquals(GameStatus.IDLE, MyContext.gameState.status)
    }

    @Test
    fun continuingFromAResultDialogIsReportedToAWindowListener() {
        val heard = mutableListOf<Int>()
        // The left callback would record -1; the right one records the type it gets and dismisses
        // the dialog.
        val dialog = SuccessFailNewDialog.newInstance(SuccessFailNewDialog.DIALOG_SUCCESS, object : ITwoBtnClickListener {
            override fun onClickLeftBtn(type: Int, dialog: Dialog) { heard += -1 }
            override fun onCLickRightBtn(type: Int, dialog: Dialog) { heard += type; dialog.dismiss() }
        })
        dialog.setDollName("小熊公仔")
        // The dialog is shown with no tag on a plain host, and no room is involved.
        dialog.showAllowingLoss(Robolectric.buildActivity(FragmentActivity::class.java).setup().get().supportFragmentManager, null)
        main.idle()
        // R.id.wl must produce one right callback with type 0 and no left callback, and that
        // callback's dismiss must remove the dialog.
        dialog.requireView().findViewById<View>(R.id.wl).performClick()
        main.idle()
        assertEquals(listOf(0), heard)
        assertFalse(dialog.isAdded)
    }

    @Test
    fun aRoomScreenWithoutRoomInfoClosesAndANewIntentWithoutItKeepsTheRoom() {
        // Built with no intent extras and only created, the screen must finish at once for want of
        // room info.
        val bare = Robolectric.buildActivity(WaWaLiveRoomActivity::class.java).create()
        assertTrue(bare.get().isFinishing)
        bare.destroy()

        val fragment = enter("R1", 101)
        // A new intent without room info must keep the current fragment, which is checked by
        // identity.
        room!!.newIntent(Intent(App.app, WaWaLiveRoomActivity::class.java))
        main.idle()
        assertSame(fragment, room!!.get().supportFragmentManager.findFragmentByTag("wawa"))
    }
}
