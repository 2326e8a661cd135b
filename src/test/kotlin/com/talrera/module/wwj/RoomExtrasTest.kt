/*
 * Enters room R1 through RoomKit's backend and checks the room's side features. These are hold
 * orders and offers, the guarantee, the coin check, the limited offer, chip composing, calling
 * staff and the appeal. Tests shape the backend's stored answers through user() or kit.answer
 * before acting, then wait with kit.until. MyContext keeps game status, the appealed flow and the
 * hold record across tests, so stop resets them after destroying the room and before closing the
 * servers. The two onEvent methods record EventBus events into heard, but only in tests that
 * register this instance.
 */
package com.talrera.module.wwj

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.talrera.bean.EventTypes
import com.talrera.bean.other.WaWaListInfo
import com.talrera.compose.bean.MsgEvent
import com.talrera.module.app.App
import com.talrera.module.base.MyContext
import com.talrera.module.wwj.GameState.GameStatus
import com.talrera.module.chipCompose.ComposeDollDialog
import com.talrera.module.common.LimitTimeLiveRoomDialog
import com.talrera.module.common.PayChargeDialog
import com.talrera.module.tiktokwwj.WaWaTikTokFragment
import com.talrera.util.APPUtils
import com.zalnelin.quzhua.R
import de.greenrobot.event.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** Hold (baji), guarantee, recharge prompts, the limited offer, chips, calling staff and the appeal, in room R1. */
@RunWith(RobolectricTestRunner::class)
class RoomExtrasTest {
    private val kit = RoomKit()
    /**
     * Filled by the onEvent subscribers in the order the events arrive.
     */
    private val heard = mutableListOf<String>()
    private var room: ActivityController<WaWaLiveRoomActivity>? = null

    @Suppress("unused")
    fun onEvent(e: EventTypes.GiveUpKeep) { heard += "giveUp" }

    @Suppress("unused")
    fun onEvent(e: MsgEvent) { heard += "msg${e.what}" }

    @After
    fun stop() {
        room?.pause()?.stop()?.destroy() // a room left open keeps its live engine, and the next room waits for it
        EventBus.getDefault().unregister(this)
        // MyContext is shared by all tests, so the status, appealed flow and hold record go back
        // to their starting values here.
        MyContext.gameState.setStatus(GameStatus.IDLE)
        MyContext.gameState.appealedFlow = null
        MyContext.bajiRecord.clear()
        kit.close()
    }

    /**
     * Returns the backend's stored answer for entering R1. Changing its user object before room()
     * changes what the room gets on entry.
     */
    private fun user(): JsonObject = kit.servers.state.data.getAsJsonObject("answers")
        .getAsJsonObject("room/enter?roomId=R1").getAsJsonObject("data").getAsJsonObject("user")

    /** Enters room R1 the way the app does (reqEnterRoom, then the room screen with its info). */
    private fun room(): WaWaTikTokFragment {
        // kit.host() acts as the screen that opens the room.
        WaWaLiveRoomActivity.start(kit.host(), WaWaListInfo().apply { roomId = "R1"; dollId = 101 })
        var intent: Intent? = null
        // nextStarted consumes the intent, so it is kept in the same call that tests it.
        kit.until("the room opens") { kit.nextStarted()?.also { intent = it } != null }
        room = Robolectric.buildActivity(WaWaLiveRoomActivity::class.java, intent).setup()
        return room!!.get().supportFragmentManager.findFragmentByTag("wawa") as WaWaTikTokFragment
    }

    private inline fun <reified T : Fragment> WaWaTikTokFragment.dialog(): T? =
        childFragmentManager.fragments.filterIsInstance<T>().firstOrNull { it.isAdded }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun aHoldOrderStillPendingOnEntryShowsTheOrderQuery() {
        // A user entry with status 7, order o1, machine type 536 and 20 s left puts the room into
        // the pending hold case on entry.
        user().apply { addProperty("status", 7); addProperty("orderId", "o1"); addProperty("holdMachineType", 536); addProperty("leftTime", 20) }
        val room = room()
        kit.until("the order query shows") { room.dialog<BajiQueryDialog>() != null }
        // The query's message must name order o1.
        assertTrue(kit.text(room.dialog<BajiQueryDialog>()!!.requireView(), R.id.msg).contains("o1"))
    }

    @Test
    fun theHoldRechargeListsItsOffersAndGivesTheMachineUpWhenTimeRunsOut() {
        EventBus.getDefault().register(this)
        val host = kit.host()
        // A restore time of 2 is set here, and the 3 s idle below runs past it.
        val box = ShowBoxBuyDialog.newInstance("M1").apply { setRestoreTime(2) }
        kit.show(box, host.supportFragmentManager)
        val rows = box.requireView().findViewById<LinearLayout>(R.id.list)
        // One offer row arrives from the backend.
        kit.until("the hold offers arrive") { rows.childCount == 1 }
        assertEquals("¥6  霸机60币", (rows.getChildAt(0) as TextView).text.toString())
        rows.getChildAt(0).performClick()
        idle()
        // The tap records 3 in bajiRecord and opens the payment dialog on the host.
        assertTrue(MyContext.bajiRecord.contains(3))
        assertTrue(host.supportFragmentManager.fragments.any { it is PayChargeDialog })
        // Three seconds exceed the restore time of 2, so the box must post GiveUpKeep and close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertTrue(heard.contains("giveUp"))
        assertFalse(box.isAdded)
    }

    @Test
    fun theGuaranteeOpensFromItsFrameButNotDuringAGame() {
        val room = room()
        room.viewBinding!!.baodiFrame.performClick()
        idle()
        assertEquals("再抓5次必中", kit.text(room.dialog<BaoDiDialog>()!!.requireView(), R.id.msg))
        // The dialog is dismissed before the second tap, so dialog() can only find a new one.
        room.dialog<BaoDiDialog>()!!.dismissAllowingStateLoss()
        // With the status at PLAY, the same tap must open nothing.
        MyContext.gameState.setStatus(GameStatus.PLAY)
        room.viewBinding!!.baodiFrame.performClick()
        idle()
        assertEquals(null, room.dialog<BaoDiDialog>())
    }

    @Test
    fun theCoinCheckRecommendsAFreeRoomOrOffersARechargeOncePerDay() {
        val room = room()
        // Message 1040 on the fragment's handler runs the coin check. With the 100 from sign-in,
        // it recommends a free room in the activity's own fragment manager.
        room.handler.sendEmptyMessage(1040)
        kit.until("a free room is recommended") { room.requireActivity().supportFragmentManager.fragments.any { it is RecommendDialog } }

        // With the balance at 0, the check offers the quick recharge instead, with two rows.
        App.myAccount.data.amount = "0"
        room.handler.sendEmptyMessage(1040)
        kit.until("the quick recharge is offered") { room.dialog<NewUserQuickDialog>() != null }
        val rows = room.dialog<NewUserQuickDialog>()!!.requireView().findViewById<LinearLayout>(R.id.list)
        assertEquals(2, rows.childCount)
        room.dialog<NewUserQuickDialog>()!!.dismissAllowingStateLoss()
        idle()
        // A third check on the same day must not show the recharge again. The 300 ms sleep and
        // idle give any reply time to land before that is asserted.
        room.handler.sendEmptyMessage(1040)
        Thread.sleep(300)
        idle()
        assertEquals(null, room.dialog<NewUserQuickDialog>())
    }

    @Test
    fun theLimitedOfferCountsDownAndOpensItsPayment() {
        val room = room()
        val panel = room.viewBinding!!.consLimitBuy
        // The offer panel shows once the room's data arrives.
        kit.until("the room shows the offer") { panel.visibility == View.VISIBLE }
        assertEquals("充6.0元", room.viewBinding!!.tvLimitPrice.text.toString())
        panel.performClick()
        idle()
        val dialog = room.dialog<LimitTimeLiveRoomDialog>()!!
        assertEquals("充6.0元得60金币\n限时礼包 60币", kit.text(dialog.requireView(), R.id.msg))
        // The countdown starts at 60:00.
        assertEquals("60:00 后结束", kit.text(dialog.requireView(), R.id.time))
        dialog.requireView().findViewById<View>(R.id.positive).performClick()
        idle()
        // Confirming opens the payment in the room fragment's child manager and closes the offer.
        assertTrue(room.childFragmentManager.fragments.any { it is PayChargeDialog })
        assertFalse(dialog.isAdded)
    }

    @Test
    fun chipsComposeOnlyOnceTheyAreAllCollected() {
        EventBus.getDefault().register(this)
        val room = room()
        room.viewBinding!!.clChip.performClick()
        idle()
        var compose = room.dialog<ComposeDollDialog>()!!
        // The default chip answer leaves the button asking for 8 more pieces, and tapping then
        // only toasts.
        kit.until("the chip count arrives") { compose.viewBinding!!.tvButton.text.toString() == "还差8片" }
        compose.viewBinding!!.tvButton.performClick()
        assertEquals("碎片不足，继续抓娃娃收集碎片吧", kit.toast())
        compose.dismissAllowingStateLoss()

        // With fragmentNum equal to total (10 of 10), the next open offers composing.
        kit.answer("room/chip", """{"code":200,"msg":"ok","data":{"fragmentNum":10,"total":10}}""")
        room.viewBinding!!.clChip.performClick()
        idle()
        compose = room.dialog<ComposeDollDialog>()!!
        // A new dialog instance is read here, and its binding may still be null, hence the safe
        // calls.
        kit.until("the chips are complete") { compose.viewBinding?.tvButton?.text.toString() == "立即合成" }
        compose.viewBinding!!.tvButton.performClick()
        kit.until("the doll is composed") { !compose.isAdded }
        // Composing closes the dialog and posts MsgEvent 2046.
        assertTrue(heard.contains("msg2046"))
    }

    @Test
    fun callingStaffHidesTheClockOnceDoneOrAlreadyDoneButNotOnAnError() {
        val room = room()
        val clock = room.viewBinding!!.clockFrame
        // Each pair is a backend answer and the clock's visibility after it: code 500 keeps the
        // clock, and code 8007 hides it as a done call would.
        for ((answer, shown) in listOf("""{"code":500,"msg":"稍后再试"}""" to View.VISIBLE, """{"code":8007,"msg":"娃娃已摆好"}""" to View.GONE)) {
            kit.answer("room/putDoll", answer)
            // The clock is made visible before each pass, so the second pass starts from the same
            // state.
            clock.visibility = View.VISIBLE
            clock.performClick()
            idle()
            // The click asks for confirmation through APPUtils.messageDialog, and its positive
            // button leads to the call answered by room/putDoll.
            APPUtils.messageDialog.requireView().findViewById<View>(R.id.positive).performClick()
            // The toast repeats the answer's msg, which marks the reply as handled.
            kit.until("the call is answered") { kit.toast() == msgOf(answer) }
            assertEquals(shown, clock.visibility)
        }
    }

    private fun msgOf(json: String) = JsonParser.parseString(json).asJsonObject["msg"].asString

    @Test
    fun aRoundIsAppealedOnceAndOnlyWithAReason() {
        val room = room()
        // A round in play with flow key F1 is what the appeal is filed against.
        MyContext.gameState.setStatus(GameStatus.PLAY)
        MyContext.gameState.setFlowKey(MyContext.gameState.gameInfo, "F1")
        room.viewBinding!!.ivApply.performClick()
        kit.until("the appeal opens") { room.dialog<AppealDialog>() != null }
        val appeal = room.dialog<AppealDialog>()!!
        // Without a chosen reason, confirming only toasts and the dialog stays open.
        appeal.requireView().findViewById<View>(R.id.positive).performClick()
        assertEquals("请选择申诉原因", kit.toast())
        appeal.requireView().findViewById<LinearLayout>(R.id.list).getChildAt(0).performClick()
        appeal.requireView().findViewById<View>(R.id.positive).performClick()
        kit.until("the appeal is taken") { !appeal.isAdded }
        // The appealed flow is kept as F1 in MyContext.
        assertEquals("F1", MyContext.gameState.appealedFlow)

        // A second appeal for the same flow only toasts and opens no dialog.
        room.viewBinding!!.ivApply.performClick()
        idle()
        assertEquals("本局游戏已经申诉过了", kit.toast())
        assertEquals(null, room.dialog<AppealDialog>())
    }
}
