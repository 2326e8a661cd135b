/*
 * Drives MapChoiceDialog under Robolectric. The dialog lists only the map packages the shadow
 * package manager reports as installed. Tapping a row starts an ACTION_VIEW intent whose URI
 * carries the place's coordinates and name, and the cancel button removes the dialog. With no such
 * package installed, showing the dialog raises a toast and dismisses it at once.
 */
package com.talrera.module.common

import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MapChoiceDialogTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    private fun show(): MapChoiceDialog {
        val dialog = MapChoiceDialog.newInstance(MapChoiceDialog.HisLocationBean(31.2, 121.5, "门店"))
        dialog.showAllowingLoss(activity.supportFragmentManager, null)
        // Showing commits a fragment transaction on the main looper, so the looper is drained
        // before the dialog's adapter or views are read.
        shadowOf(Looper.getMainLooper()).idle()
        return dialog
    }

    @Test
    fun listsOnlyInstalledMapsAndOpensTheChosenOneAtThePlace() {
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.map" })
        val dialog = show()
        val rv = dialog.binding.rv
        assertEquals(listOf("腾讯地图"), dialog.adapter.data)
        // Rows exist only after a layout pass, so the list is measured and laid out by hand before
        // its first child is clicked.
        rv.measure(0, 0)
        rv.layout(0, 0, 1000, 1000)
        rv.getChildAt(0).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("qqmap://map/marker?marker=coord:31.2,121.5;title:门店;addr:门店&referer=appname", started.dataString)

        dialog.binding.tvCancel.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isAdded)
    }

    @Test
    fun withoutAMapAppItSaysSoAndCloses() {
        val dialog = show()
        assertFalse(dialog.isAdded)
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("仅支持"))
    }
}
