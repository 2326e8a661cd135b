package com.talrera.module.wwj

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.google.gson.JsonParser
import com.talrera.net.StandInSetup
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.StandIns

/** The stand-in servers on loopback, a signed-in account, and waiting for the app's answers. */
class RoomKit : AutoCloseable {
    val servers: StandIns = StandInSetup.start(true)
    val app = RuntimeEnvironment.getApplication()

    init {
        StandInSetup.signIn().apply { amount = "100"; silverCoin = "20" }
    }

    fun answer(key: String, json: String) = servers.state.setAnswer(key, JsonParser.parseString(json))

    /** Runs the main looper until cond holds (HTTP answers arrive on it), or fails. */
    fun until(what: String, cond: () -> Boolean) {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            Thread.sleep(20)
        }
        fail("never: $what")
    }

    fun host(): AppCompatActivity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    fun show(dialog: DialogFragment, fm: FragmentManager): DialogFragment {
        dialog.show(fm, null)
        shadowOf(Looper.getMainLooper()).idle()
        return dialog
    }

    /** Lays a view out at a phone's size, so pagers and lists make their pages and rows. */
    fun layout(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 4000)
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    override fun close() {
        StandInSetup.stop(servers)
    }
}
