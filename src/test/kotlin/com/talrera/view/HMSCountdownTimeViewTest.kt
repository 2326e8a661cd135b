/*
 * Checks HMSCountdownTimeView's text and listener while main-looper time is advanced with idleFor.
 * start(3662) shows 01:01:02, since 3662 s is 3600 + 60 + 2. Each second lowers the text and calls
 * onTick with the milliseconds left, 3 661 000 after the first second. Over the full 3662 s there
 * are 3661 ticks, for 3661 down to 1 s left, then exactly one onFinish that never repeats. stop
 * cancels a run so its finish is never heard, and a fresh start counts anew.
 */
package com.talrera.view

import android.app.Activity
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HMSCountdownTimeViewTest {
    /**
     * Made per test instance, so each test gets a fresh activity and view.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val view = HMSCountdownTimeView(activity).also { activity.setContentView(it) }

    private fun pass(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun ticksEverySecondAndFinishesOnce() {
        val ticks = mutableListOf<Long>()
        var finished = 0
        view.setOnCountDownTimerListenner(object : HMSCountdownTimeView.OnCountDownTimerListenner {
            override fun onTick(millisUntilFinished: Long) {
                ticks += millisUntilFinished
            }

            override fun onFinish() {
                finished++
            }
        })
        view.start(3662)
        assertEquals("01:01:02", view.text.toString())
        pass(1)
        assertEquals("01:01:01", view.text.toString())
        assertEquals(listOf(3661_000L), ticks)
        pass(3661)
        assertEquals("00:00:00", view.text.toString())
        assertEquals(1, finished)
        assertEquals(3661, ticks.size)
        pass(5)
        assertEquals(1, finished)
    }

    @Test
    fun aLambdaHearsTheFinishAndStopSilencesIt() {
        var finished = 0
        view.setOnCountDownTimerListenner { finished++ }
        view.start(2)
        view.stop()
        pass(5)
        assertEquals(0, finished)
        view.start(2)
        // Two seconds are exactly enough for a start(2) run to finish once.
        pass(2)
        assertEquals(1, finished)
    }
}
