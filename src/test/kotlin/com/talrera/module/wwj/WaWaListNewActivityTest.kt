package com.talrera.module.wwj

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.talrera.util.APPUtils
import com.zalnelin.quzhua.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A doll's rooms, reached through app://listOrRoom, and a tap that enters one. */
@RunWith(RobolectricTestRunner::class)
class WaWaListNewActivityTest {
    private val kit = RoomKit()

    @After
    fun stop() = kit.close()

    private fun open(dollId: String): RecyclerView {
        APPUtils.dealUrl(kit.host(), "app://listOrRoom&dollId=$dollId")
        // dealUrl starts the list at once, so the intent is there without waiting.
        val intent: Intent = kit.nextStarted()!!
        val list = Robolectric.buildActivity(WaWaListNewActivity::class.java, intent).setup().get()
        val rv = list.findViewById<RecyclerView>(R.id.rv_list)
        // More than one item means a row past the doll header; the empty notice counts as such a
        // row.
        kit.until("the rooms are listed") { rv.adapter!!.itemCount > 1 }
        kit.layout(rv)
        return rv
    }

    @Test
    fun theDollsRoomsAreListedAndATapEntersTheRoom() {
        val rv = open("101")
        assertEquals("小熊公仔", kit.text(rv, R.id.tv_doll_name))
        val first = rv.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("1号房间  (NO:M1)", kit.text(first, R.id.a33))
        first.performClick()
        kit.until("the room opens") { kit.nextStarted()?.component?.className == WaWaLiveRoomActivity::class.java.name }
    }

    @Test
    fun aDollWithoutRoomsShowsTheEmptyRow() {
        // An answer with no rooms for doll 999 is stored before the list asks for it.
        kit.answer("room/list?dollId=999", """{"code":200,"msg":"ok","data":{"more":false,"doll":{"dollId":"999","name":"空","price":"5","amount":"0","coinType":0,"catchType":0,"originalPrice":"0"},"rooms":[]}}""")
        val rv = open("999")
        assertEquals("娃娃机都被搬空了~", kit.text(rv.findViewHolderForAdapterPosition(1)!!.itemView, R.id.ka))
    }
}
