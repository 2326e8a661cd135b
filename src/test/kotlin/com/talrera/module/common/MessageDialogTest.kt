/*
 * Exercises MessageDialog's buttons and its countdown. Every builder call returns the dialog, so
 * dialog() builds a fresh instance whose listeners append to heard. tap() shows the dialog, clicks
 * one view, checks that the dialog has left the fragment manager, and returns what the listeners
 * recorded, in order.
 */
package com.talrera.module.common

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.zalnelin.quzhua.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MessageDialogTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val heard = mutableListOf<String>()

    private fun dialog() = MessageDialog.newCleanIns().setTitle("title").setButton("left", "right")
        .setOnClickListener { heard += "click" }
        .setOnCancelListener { heard += "cancel" }
        .setNegativeListener { heard += "negative" }

    /**
     * idleFor advances the paused main looper's clock and runs the posts that fall due within that
     * span. With zero seconds it runs only what is already due.
     */
    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun tap(dialog: MessageDialog, id: Int): List<String> {
        heard.clear()
        dialog.showAllowingLoss(activity.supportFragmentManager, null)
        idle()
        dialog.requireView().findViewById<View>(id).performClick()
        idle()
        assertFalse(dialog.isAdded)
        return heard.toList()
    }

    @Test
    fun eachButtonReachesItsListenersAndClosesTheBox() {
        assertEquals(listOf("click"), tap(dialog(), R.id.positive))
        assertEquals(listOf("negative", "cancel"), tap(dialog(), R.id.negative))
        // The close button falls back to the cancel listener when no close listener is set. Once
        // one is set, as in the next case, only that listener is heard.
        assertEquals(listOf("cancel"), tap(dialog().setCloseShow(true), R.id.close))
        assertEquals(listOf("close"), tap(dialog().setCloseShow(true).setOnCloseListener { heard += "close" }, R.id.close))
    }

    @Test
    fun whenTheTimeIsUpTheBoxCancelsItself() {
        val box = dialog().setTime(3)
        box.showAllowingLoss(activity.supportFragmentManager, null)
        idle()
        val left = box.requireView().findViewById<TextView>(R.id.negative)
        // The countdown is appended to the left button's label and drops by one each second: 3s
        // right after showing, then 2s one second later. Four seconds in, the dialog has cancelled
        // itself.
        assertEquals("left(3s)", left.text.toString())
        idle(1)
        assertEquals("left(2s)", left.text.toString())
        idle(3)
        assertEquals(listOf("cancel"), heard)
        assertFalse(box.isAdded)

        heard.clear()
        // With singleButton the left button is hidden, so the countdown moves to the right
        // button's label.
        val single = dialog().singleButton().setTime(2)
        single.showAllowingLoss(activity.supportFragmentManager, null)
        idle()
        assertEquals(View.GONE, single.requireView().findViewById<View>(R.id.negative).visibility)
        assertEquals("right(2s)", single.requireView().findViewById<TextView>(R.id.positive).text.toString())
        idle(3)
        assertEquals(listOf("cancel"), heard)
    }
}
