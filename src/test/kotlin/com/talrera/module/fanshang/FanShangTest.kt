/*
 * Drives the FanShangDialog panel for doll 102 against a backend that StandInSetup starts per
 * test, and the tests edit that backend's state to set draws and answers. The panel keeps its
 * pages in its own child fragment manager: ShangChiFragment lists the prize pool and starts draws,
 * ScRecordFragment lists records, and FanShangExplain shows the rules. Replies arrive off the main
 * thread, so tests poll with until while draining the looper and read views through each page's
 * getViewBinding. Several tests recreate the activity to check that the panel, its pages and their
 * child dialogs come back for the same doll.
 */
package com.talrera.module.fanshang

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.talrera.compose.bean.MsgEvent
import com.talrera.module.app.App
import com.talrera.net.DollService
import com.talrera.net.StandInSetup
import okhttp3.OkHttpClient
import com.zalnelin.quzhua.R
import de.greenrobot.event.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.StandIns
import java.time.Duration

/**
 * The prize-pool panel of doll 102 against the backend stand-in. Kept in src/test/pending/kotlin, out of the test compile,
 * until APPUtils (and so FanShangDialog and its pages) is in the build; then it moves to src/test/kotlin.
 */
@RunWith(RobolectricTestRunner::class)
class FanShangTest {
    private lateinit var servers: StandIns
    private lateinit var activity: AppCompatActivity

    @Before
    fun start() {
        servers = StandInSetup.start(false)
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    }

    @After
    fun stop() {
        StandInSetup.stop(servers)
    }

    /**
     * Runs main-looper work that falls due within the given seconds. Timed UI such as the card
     * reveal and the countdowns needs a nonzero span.
     */
    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /**
     * Polls done up to 500 times, draining the looper and sleeping 10 ms between tries. If done
     * never holds, the test fails with the given label, which names the wait that timed out.
     */
    private fun until(what: String, done: () -> Boolean) {
        repeat(500) {
            idle()
            if (done()) return
            Thread.sleep(10)
        }
        fail(what)
    }

    /** The row views of a list, bound as the list binds them. */
    private fun rows(list: RecyclerView): List<View> = (0 until list.adapter!!.itemCount).map {
        // Creates and binds a fresh holder for each position through the adapter instead of
        // reading the list's children, so every row is checked even if the list was never laid
        // out.
        list.adapter!!.run { createViewHolder(list, getItemViewType(it)).also { h -> bindViewHolder(h, it) }.itemView }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun open(): FanShangDialog {
        val dialog = FanShangDialog.newInstance("102", "", 0)
        dialog.showAllowingLoss(activity.supportFragmentManager, null)
        idle()
        return dialog
    }

    /**
     * Takes the first page of that type from the panel's child fragment manager, because the pages
     * are not in the activity's fragment manager.
     */
    private inline fun <reified F> FanShangDialog.page(): F = childFragmentManager.fragments.filterIsInstance<F>().first()

    /**
     * A pool page counts as loaded once the draw button's text shows the given number of draws
     * left and the list holds all three prizes.
     */
    private fun ShangChiFragment.loaded(draws: Int) =
        getViewBinding()?.tvDesc?.text.toString() == "抽一次（剩余${draws}次）" && adapter.itemCount == 3

    @Test
    fun thePoolShowsTheServersPrizesAndCounts() {
        val pool = open().page<ShangChiFragment>()
        until("pool") { pool.loaded(0) }
        // The header's 95 and 100 agree with the rows: 1+4+90 is 95 remaining, and 1+5+94 is 100
        // in total.
        assertEquals("赏品数量（余95件/总数100件）", pool.getViewBinding()!!.tvAllNumTip.text.toString())
        val rows = rows(pool.getViewBinding()!!.recyclerView)
        assertEquals(listOf("恐龙手办", "小熊公仔", "50积分"), rows.map { it.text(R.id.tv_name) })
        assertEquals(listOf("1/1", "4/5", "90/94"), rows.map { it.text(R.id.a_l) })
        assertEquals(listOf("A", "B", "C"), rows.map { it.text(R.id.a88) })

        // A row click opens a detail dialog as a child of the pool page, and its picture list
        // fills only later, hence the wait.
        rows[0].performClick()
        idle()
        val detail = pool.childFragmentManager.fragments.filterIsInstance<FanShangDetailDialog>().single()
        assertEquals("A赏 ：恐龙手办", detail.getViewBinding()!!.tvTitle.text.toString())
        until("detail pictures") { detail.getViewBinding()!!.rvList.adapter!!.itemCount == 2 }
    }

    @Test
    fun aDrawRevealsThePrizeAndLowersTheStock() {
        servers.state.setDraws("102", 1)
        val dialog = open()
        val pool = dialog.page<ShangChiFragment>()
        until("pool") { pool.loaded(1) }
        pool.getViewBinding()!!.svAward.performClick()
        // The card appears only after the draw reply, as a child fragment tagged fanshang, so the
        // wait is on that tag.
        until("card") { pool.childFragmentManager.findFragmentByTag("fanshang") != null }
        val card = pool.childFragmentManager.findFragmentByTag("fanshang") as FanShangCardFragment
        val cardView = card.getViewBinding()!!
        assertTrue(cardView.tvOk.text.startsWith("全部刮开"))

        cardView.tvOk.performClick()
        // The reveal runs on a timer, so two seconds pass before the prize title and the button's
        // new label are read. The pool then reloads with the drawn prize at 0/1 and the total
        // remaining down from 95 to 94.
        idle(2)
        assertEquals("A赏：恐龙手办", cardView.title.text.toString())
        assertEquals("分享炫耀", cardView.tvOk.text.toString())
        until("pool after the draw") { pool.loaded(0) }
        assertEquals("0/1", rows(pool.getViewBinding()!!.recyclerView)[0].text(R.id.a_l))
        assertEquals("赏品数量（余94件/总数100件）", pool.getViewBinding()!!.tvAllNumTip.text.toString())

        // no draw left: closing the card closes the panel
        cardView.close.performClick()
        idle()
        assertFalse(card.isAdded)
        assertFalse(dialog.isAdded)
    }

    @Test
    fun withNoDrawLeftTheDrawIsRefused() {
        servers.state.setDraws("102", 1)
        val pool = open().page<ShangChiFragment>()
        until("pool") { pool.loaded(1) }
        // The server's count drops to 0 after the page loaded with one draw left, so the page
        // still allows the tap. The refusal then comes from the server, and the shown count is
        // reset to 0.
        servers.state.setDraws("102", 0)
        pool.getViewBinding()!!.svAward.performClick()
        until("server's refusal") { pool.getViewBinding()!!.tvDesc.text.toString() == "抽一次（剩余0次）" }
        assertEquals("没有抽赏次数", ShadowToast.getTextOfLatestToast())

        // Now that the page shows no draws left, the second tap is refused without waiting on the
        // server, with a different toast and no card, and the stock stays at 90/94.
        pool.getViewBinding()!!.svAward.performClick()
        idle()
        assertEquals("没有抽赏次数，本房间抓中一个娃娃即可抽赏一次", ShadowToast.getTextOfLatestToast())
        assertNull(pool.childFragmentManager.findFragmentByTag("fanshang"))
        assertEquals("90/94", rows(pool.getViewBinding()!!.recyclerView)[2].text(R.id.a_l))
    }

    @Test
    fun theRecordsAndTheRulesShowTheServersData() {
        val dialog = open()
        val records = dialog.page<ScRecordFragment>()
        val rules = dialog.page<FanShangExplain>()
        until("records") { records.adapter.itemCount == 1 }
        val row = rows(records.getViewBinding()!!.recyclerView)[0]
        assertEquals(listOf("玩家20001", "小熊公仔", "B"), listOf(R.id.a_j, R.id.a8h, R.id.ab9).map { row.text(it) })
        until("rules") { rules.getViewBinding()!!.tvExplain.text.startsWith("本房间抓中一个娃娃即可抽赏一次\n赏品抽完即止") }
    }

    @Test
    fun theEnterDialogShowsThePoolAndClosesItself() {
        // Fetches the pool through the app's Retrofit service on the test thread; the enter dialog
        // is built from this data.
        val data = com.talrera.module.app.App.retrofit.create(com.talrera.net.DollService::class.java)
            .requestShangChi("102", null).execute().body()!!.data
        val enter = FanShangEnterDialog.newInstance(data)
        enter.showAllowingLoss(activity.supportFragmentManager, null)
        idle()
        assertEquals("赏品数量（余95件/总数100件）", enter.getViewBinding()!!.tvCount.text.toString())
        // The enter dialog counts down and closes itself: after one second the time line ends with
        // the countdown text, and after four seconds in all it is gone.
        idle(1)
        assertTrue(enter.getViewBinding()!!.tvTime.text.endsWith("s 后自动关闭弹框 左下角详情可查看）"))
        idle(3)
        assertFalse(enter.isAdded)
    }

    @Test
    fun aRefusalThatComesAfterThePanelClosedIsDropped() {
        servers.state.setDraws("102", 1)
        val dialog = open()
        val pool = dialog.page<ShangChiFragment>()
        until("pool") { pool.loaded(1) }
        servers.state.setDraws("102", 0)
        pool.getViewBinding()!!.svAward.performClick()
        // Dismissing right after the tap leaves the draw request in flight. Waiting until OkHttp's
        // dispatcher has no running calls ensures the reply has landed before the test checks that
        // it raised no toast.
        dialog.dismissAllowingStateLoss()
        activity.supportFragmentManager.executePendingTransactions()
        val client = App.retrofit.callFactory() as OkHttpClient
        until("the server's refusal") { client.dispatcher.runningCallsCount() == 0 }
        idle()
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    private inline fun <reified F> ActivityController<AppCompatActivity>.shown(): F =
        get().supportFragmentManager.fragments.filterIsInstance<F>().single()

    @Test
    fun aRecreatedScreenKeepsThePanelItsPagesAndItsDialogs() {
        servers.state.setDraws("102", 1)
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        FanShangDialog.newInstance("102", "", 0).showAllowingLoss(screen.get().supportFragmentManager, null)
        idle()
        val pool = screen.shown<FanShangDialog>().page<ShangChiFragment>()
        until("pool") { pool.loaded(1) }
        rows(pool.getViewBinding()!!.recyclerView)[0].performClick()
        pool.getViewBinding()!!.svAward.performClick()
        until("card") { pool.childFragmentManager.findFragmentByTag("fanshang") != null }

        // Copies the stored record answer, changes its nick, and stores it under the doll-specific
        // key. The records shown after recreation can then only come from a fresh load for doll
        // 102.
        val record = servers.state.data.getAsJsonObject("answers").getAsJsonObject("lottery/record").deepCopy()
        record.getAsJsonObject("data").getAsJsonArray("list")[0].asJsonObject.addProperty("nick", "玩家102")
        servers.state.setAnswer("lottery/record?dollId=102", record)

        // Recreation rebuilds the activity. The panel, its pages, the open detail dialog and the
        // card must all return, and the restored pool must reload with no draws left after the
        // draw.
        screen.recreate()
        idle()
        val dialog = screen.shown<FanShangDialog>()
        val restored = dialog.page<ShangChiFragment>()
        until("the pool of doll 102") { restored.loaded(0) }
        val records = dialog.page<ScRecordFragment>()
        until("the records of doll 102") { records.adapter.itemCount == 1 && rows(records.getViewBinding()!!.recyclerView)[0].text(R.id.a_j) == "玩家102" }
        until("the rules") { dialog.page<FanShangExplain>().getViewBinding()!!.tvExplain.text.startsWith("本房间抓中一个娃娃即可抽赏一次") }
        val detail = restored.childFragmentManager.fragments.filterIsInstance<FanShangDetailDialog>().single()
        assertEquals("A赏 ：恐龙手办", detail.getViewBinding()!!.tvTitle.text.toString())
        val card = restored.childFragmentManager.findFragmentByTag("fanshang") as FanShangCardFragment
        card.getViewBinding()!!.tvOk.performClick()
        idle(2)
        assertEquals("A赏：恐龙手办", card.getViewBinding()!!.title.text.toString())
    }

    @Test
    fun theEnterDialogAndTheLargePictureKeepThePoolOnARecreatedScreen() {
        val data = App.retrofit.create(DollService::class.java).requestShangChi("102", null).execute().body()!!.data
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        FanShangEnterDialog.newInstance(data).showAllowingLoss(screen.get().supportFragmentManager, null)
        // The large picture goes straight into the content view with commitNow, next to the enter
        // dialog, so both must survive recreation with the pool entry they were given.
        screen.get().supportFragmentManager.beginTransaction()
            .add(android.R.id.content, LargePicInnerFragment.newInstance(data.list[0])).commitNow()
        idle()

        screen.recreate()
        idle()
        assertEquals("赏品数量（余95件/总数100件）", screen.shown<FanShangEnterDialog>().getViewBinding()!!.tvCount.text.toString())
        assertEquals("A赏：恐龙手办", screen.shown<LargePicInnerFragment>().getViewBinding()!!.tvName.text.toString())
    }

    @Test
    fun aPanelRecreatedBeforeItsPagesWereMadeMakesThemForItsDoll() {
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        FanShangDialog.newInstance("102", "", 0).showAllowingLoss(screen.get().supportFragmentManager, null)
        // Running the transaction without idling shows the panel, and recreating at once happens
        // before the panel has made its pages. The restored panel must then build them for doll
        // 102.
        screen.get().supportFragmentManager.executePendingTransactions()
        screen.recreate()
        idle()
        val pool = screen.shown<FanShangDialog>().page<ShangChiFragment>()
        until("the pool of doll 102") { pool.loaded(0) }
    }

    @Test
    fun failedAnswersLeaveThePanelAndTheDetailAsTheyWere() {
        val dialog = open()
        val pool = dialog.page<ShangChiFragment>()
        until("pool") { pool.loaded(0) }
        val answers = servers.state.data.getAsJsonObject("answers")
        // With these answers removed, the requests that follow the posted event and the row click
        // fail. The pool must keep its loaded state, and the detail dialog must stay open.
        answers.remove("lottery/pool?dollId=102")
        answers.remove("doll/detail")
        EventBus.getDefault().post(MsgEvent.obtain(2047))
        rows(pool.getViewBinding()!!.recyclerView)[0].performClick()
        val client = App.retrofit.callFactory() as OkHttpClient
        until("the answers") { client.dispatcher.runningCallsCount() == 0 }
        idle()
        assertTrue(pool.loaded(0))
        assertTrue(pool.childFragmentManager.fragments.filterIsInstance<FanShangDetailDialog>().single().isAdded)
    }
}
