/*
 * Pays an offer through PayChargeDialog against a backend that StandInSetup starts and signs in to
 * before each test. payOffer shows the dialog, taps pay, and reads the order id from the cashier
 * URL that the dialog opens for a result. Each test then calls checkChinaPay and waits on the main
 * looper for the outcome. That outcome shows up in four places: the toast, the events this class
 * receives from EventBus, whether the dialog is still added, and the server's balance.
 */
package com.talrera.module.common

import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.talrera.compose.bean.MsgEvent
import com.talrera.compose.main.ComposeManager
import com.talrera.module.app.App
import com.talrera.net.StandInSetup
import com.zalnelin.quzhua.R
import de.greenrobot.event.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.StandIns

/** Paying a lobby offer from the charge dialog against the backend stand-in, where an order stays unpaid until the test pays it. */
@RunWith(RobolectricTestRunner::class)
class PayChargeDialogTest {
    private lateinit var servers: StandIns
    private lateinit var activity: AppCompatActivity
    private val events = mutableListOf<Int>()

    /**
     * EventBus calls this method by name for each posted MsgEvent while the test is registered in
     * start, and it records the event's what code.
     */
    fun onEvent(event: MsgEvent) {
        events += event.what
    }

    @Before
    fun start() {
        servers = StandInSetup.start(false)
        StandInSetup.signIn()
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        EventBus.getDefault().register(this)
    }

    @After
    fun stop() {
        EventBus.getDefault().unregister(this)
        StandInSetup.stop(servers)
    }

    /**
     * Polls up to 500 times, draining the main looper and sleeping 10 ms between tries so that
     * replies arriving on other threads can land. It returns the first non-null value and fails
     * after roughly five seconds.
     */
    private fun <T> waitFor(value: () -> T?): T {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    /**
     * Reads the latest toast through its TextView, so the result stays null until a toast with
     * such a view has been shown.
     */
    private fun lastToast() = (ShadowToast.getLatestToast()?.view as TextView?)?.text?.toString()

    /** Opens the dialog for the 6-yuan offer (Alipay chosen), taps pay and returns the order of the cashier page it opens. */
    private fun payOffer(): Pair<PayChargeDialog, String> {
        val dialog = PayChargeDialog.newInstance(PayChargeDialog.PayDialogData(2, "6", "p6limit", 0, null, null, null))
        dialog.defaultPayType = 1
        dialog.showAllowingLoss(activity.supportFragmentManager, null)
        shadowOf(Looper.getMainLooper()).idle()
        dialog.requireView().findViewById<View>(R.id.pay_go).performClick()
        val page = waitFor { shadowOf(activity).nextStartedActivityForResult }
        assertEquals(9988, page.requestCode)
        val url = page.intent.getStringExtra("url")!!
        assertTrue(url, url.startsWith(servers.backend.url() + "h5/pay"))
        return dialog to Uri.parse(url).getQueryParameter("orderId")!!
    }

    @Test
    fun anUnpaidOrderEndsInTheFailureToastAndTheDialogStays() {
        val (dialog, _) = payOffer()
        ComposeManager.getPayChannel().checkChinaPay()
        waitFor { lastToast()?.takeIf { it == "支付未完成" } }
        assertTrue(dialog.isAdded)
        assertTrue(events.isEmpty())
        assertEquals(100, servers.state.balance())
    }

    @Test
    fun aPaidOrderRefreshesTheBalanceAndTheOffersAndCloses() {
        val (dialog, order) = payOffer()
        // Marking the order paid on the server before the check is the only difference from the
        // unpaid case. The check then finds it paid, the balance moves from 100 to 160, and events
        // 2049 and 2050 arrive in that order.
        servers.state.payOrder(order)
        ComposeManager.getPayChannel().checkChinaPay()
        waitFor { events.takeIf { it.isNotEmpty() } }
        assertEquals(listOf(2049, 2050), events)
        assertEquals("支付成功", lastToast())
        assertFalse(dialog.isAdded)
        assertEquals(160, servers.state.balance())
    }
}
