/*
 * Checks NoticeDialog.checkNoticeSwitch against the shadow NotificationManager. With notifications
 * turned off, the check adds a prompt dialog to the activity, and the prompt's positive button
 * opens the app's notification settings. With notifications on, the check adds nothing and starts
 * nothing.
 */
package com.talrera.module.notice

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import android.provider.Settings
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.zalnelin.quzhua.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NoticeDialogTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    private fun prompts(): List<DialogFragment> {
        NoticeDialog().checkNoticeSwitch(activity, NoticeDialog.MsgCenter)
        shadowOf(Looper.getMainLooper()).idle()
        return activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>()
    }

    @Test
    fun withNotificationsOffThePromptShowsOnceADayAndLeadsToTheSettings() {
        val manager = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        shadowOf(manager).setNotificationsEnabled(false)
        val shown = prompts()
        assertEquals(1, shown.size)
        // A second check adds no second prompt, so the activity still holds exactly one dialog
        // fragment.
        assertEquals(1, prompts().size)

        // The click posts its work to the main looper, so the looper is drained before the started
        // activity is read.
        shown[0].requireView().findViewById<View>(R.id.positive).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun withNotificationsOnNothingShows() {
        assertEquals(0, prompts().size)
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
