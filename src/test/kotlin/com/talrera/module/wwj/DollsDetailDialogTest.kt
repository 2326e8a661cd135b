/*
 * Opens DollsDetailDialog for a hand-built RoomInfo on a plain host and reads the pages of its
 * ViewPager: the detail fragment's lines and the notice web page. RoomKit supplies the backend,
 * the sign-in and the looper waits, and it is closed after each test.
 */
package com.talrera.module.wwj

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.ViewPager
import com.talrera.bean.other.EnterRoomInfo
import com.zalnelin.quzhua.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The doll detail (tapping the doll in the room): price, postage, pictures and the user notice page. */
@RunWith(RobolectricTestRunner::class)
class DollsDetailDialogTest {
    /**
     * Made with each test instance, so every test gets its own servers, which stop closes.
     */
    private val kit = RoomKit()
    private val host = kit.host()

    @After
    fun stop() = kit.close()

    private fun room(dollType: Int) = EnterRoomInfo.RoomInfo().apply {
        dollId = "101"; name = "小熊公仔"; price = "10"; postageNum = 8; this.dollType = dollType
    }

    /** The detail page's lines (name, price, postage, then one picture per detail image). */
    private fun detailLines(dialog: DialogFragment): ViewGroup {
        // The pager makes its pages only after a layout pass, so the detail fragment exists only
        // from here on.
        kit.layout(dialog.requireView().requireViewById<ViewPager>(R.id.vp_dolls))
        val detail = dialog.childFragmentManager.fragments.filterIsInstance<NewDollsDetailFragment>().single()
        return (detail.requireView() as ViewGroup).getChildAt(0) as ViewGroup
    }

    @Test
    fun theDollDetailShowsPriceAndPostageAndLoadsTheNoticePage() {
        val dialog = kit.show(DollsDetailDialog.newInstance(room(0)), host.supportFragmentManager)
        val lines = detailLines(dialog)
        // Price "10" shows in the second line and postageNum 8 in the third.
        assertEquals("10金币/次", (lines.getChildAt(1) as TextView).text.toString())
        assertEquals("邮费8元", (lines.getChildAt(2) as TextView).text.toString())
        // Five children are the three text lines plus two pictures, which arrive from the backend
        // later.
        kit.until("the two detail pictures arrive") { lines.childCount == 5 }
        val know = dialog.childFragmentManager.fragments.filterIsInstance<UserKnowFragment>().single()
        // The notice page loads the backend's URL with h5/userKnow appended.
        assertEquals(kit.servers.backend.url() + "h5/userKnow", shadowOf(know.mWebView.view as android.webkit.WebView).lastLoadedUrl)
        dialog.requireView().findViewById<View>(R.id.v_close).performClick()
        // The dismissal completes on the looper.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isAdded)
    }

    @Test
    fun aTrialDollIsPostFree() {
        // With dollType 2 the postage line drops the fee, even though postageNum is still 8.
        val lines = detailLines(kit.show(DollsDetailDialog.newInstance(room(2)), host.supportFragmentManager))
        assertEquals("包邮", (lines.getChildAt(2) as TextView).text.toString())
    }
}
