/*
 * Shows the room's information dialogs one at a time on RoomKit's host and checks what each click
 * opens or reports. Clicks that start screens are read through kit.nextStarted. The two-button
 * listener and the EventBus subscribers all write into heard in the order things happen, so the
 * assertions check order as well as content.
 */
package com.talrera.module.wwj

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.ViewPager
import com.talrera.bean.AdServiceInnerInfo
import com.talrera.bean.EventTypes
import com.talrera.bean.FreeRoomInfo
import com.talrera.bean.other.EnterRoomInfo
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
import java.time.Duration

/** The room's information dialogs, the recommendations, the welfare ad, the hold offer and the guide. */
@RunWith(RobolectricTestRunner::class)
class RoomInfoDialogsTest {
    private val kit = RoomKit()
    private val host = kit.host()
    private val heard = mutableListOf<String>()
    /**
     * Records each callback with the int it gets, for example left5.
     */
    private val listener = object : ITwoBtnClick2Listener {
        override fun onClickLeftBtn(view: Int, dialog: DialogFragment) { heard += "left$view" }
        override fun onClickRightBtn(view: Int, dialog: DialogFragment) { heard += "right$view" }
    }

    /**
     * Records SendGameLog events by logType, for example log23; these are heard only after a test
     * registers this instance.
     */
    @Suppress("unused")
    fun onEvent(e: EventTypes.SendGameLog) { heard += "log${e.logType}" }

    @Suppress("unused")
    fun onEvent(e: EventTypes.GiveUpKeep) { heard += "giveUp" }

    @After
    fun stop() {
        EventBus.getDefault().unregister(this)
        kit.close()
    }

    @Test
    fun aRecommendationOpensItsRoomListButNotTheCurrentDoll() {
        val dialog = kit.show(RecommendListDialog.newInstance("101"), host.supportFragmentManager) as RecommendListDialog
        // dataSize 4 covers both recommendation lists, and the rows exist only after the layout
        // below.
        kit.until("both recommendation lists arrive") { dialog.adapter!!.dataSize == 4 }
        val rv = dialog.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_list)
        kit.layout(rv)
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Row 0 is the room already open, so it only toasts and starts nothing.
        assertEquals("您当前就在此房间", kit.toast())
        assertEquals(null, kit.nextStarted())
        rv.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Row 1 opens the doll's room list.
        assertEquals(WaWaListNewActivity::class.java.name, kit.nextStarted()!!.component!!.className)
    }

    @Test
    fun theFreeRoomAndTheWelfareAdOpenWhatTheyShow() {
        val free = FreeRoomInfo().apply { roomId = "R4"; dollId = 103; dollName = "兔子挂件"; price = "8" }
        val recommend = kit.show(RecommendDialog.newInstance(free, 1), host.supportFragmentManager)
        assertEquals("兔子挂件", kit.text(recommend.requireView(), R.id.tv_name))
        recommend.requireView().findViewById<View>(R.id.tv_sure).performClick()
        // The free room opens after a backend answer, so this waits for the room screen.
        kit.until("the free room opens") { kit.nextStarted()?.component?.className == WaWaLiveRoomActivity::class.java.name }

        // The image is served by the backend, and the link names doll 102's list.
        val ad = AdServiceInnerInfo().apply { adImage = "${kit.servers.backend.url()}img/ad.png"; link = "app://listOrRoom&dollId=102" }
        val welfare = kit.show(AddWxWelfareDialog.newInstance(ad), host.supportFragmentManager)
        welfare.requireView().findViewById<View>(R.id.iv_pic).performClick()
        // Tapping the picture opens the list at once, and the dialog then closes.
        assertEquals(WaWaListNewActivity::class.java.name, kit.nextStarted()!!.component!!.className)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(welfare.isAdded)
    }

    @Test
    fun theHoldOfferLogsAConfirmedGiveUpAndGivesUpWhenTimeRunsOut() {
        EventBus.getDefault().register(this)
        val begin = kit.show(BajiBeginDialog.newInstance(listener), host.supportFragmentManager) as BajiBeginDialog
        // v_ opens a confirmation as the dialog's only child fragment.
        begin.requireView().findViewById<View>(R.id.v_).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val confirm = begin.childFragmentManager.fragments.single() as DialogFragment
        confirm.requireView().findViewById<View>(R.id.negative).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Confirming the give-up calls the left callback with 5, then logs type 23, in that order.
        assertEquals(listOf("left5", "log23"), heard)

        heard.clear()
        val timed = BajiBeginDialog.newInstance(listener).apply { leftTime = 2 }
        kit.show(timed, host.supportFragmentManager)
        // Three seconds outrun the leftTime of 2, so the machine is given up, logged as 25, and
        // the dialog closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(listOf("giveUp", "log25"), heard)
        assertFalse(timed.isAdded)
    }

    @Test
    fun theRoomGuideShowsTwoPagesThenCloses() {
        val guide = Robolectric.buildActivity(WawaRoomGuideActivity::class.java).setup().get()
        val image = guide.findViewById<View>(R.id.p2)
        // The first tap moves to the second page, and the second tap closes the guide.
        image.performClick()
        assertFalse(guide.isFinishing)
        image.performClick()
        assertTrue(guide.isFinishing)
    }

    @Test
    fun theWelfareAdStaysOnARecreatedScreen() {
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val ad = AdServiceInnerInfo().apply { adImage = "${kit.servers.backend.url()}img/ad.png"; link = "app://listOrRoom&dollId=102" }
        kit.show(AddWxWelfareDialog.newInstance(ad), screen.get().supportFragmentManager)
        // recreate rebuilds the activity, and the dialog is then taken from the new fragment
        // manager.
        screen.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        val welfare = screen.get().supportFragmentManager.fragments.filterIsInstance<AddWxWelfareDialog>().single()
        // The restored dialog must still carry its ad and open doll 102's list.
        welfare.requireView().findViewById<View>(R.id.iv_pic).performClick()
        assertEquals(WaWaListNewActivity::class.java.name, kit.nextStarted()!!.component!!.className)
    }
}
