/*
 * Tests two AppDatabase DAOs through Room under Robolectric: per-user unread counts observed as
 * LiveData, and play guides looked up by user and play type. Writes and direct queries run on a
 * spare thread via io, while awaitValue drains the main looper to deliver LiveData values.
 */
package com.talrera.module.repository

import android.os.Looper
import androidx.lifecycle.LiveData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {
    private val db = AppDatabase.getInstance(RuntimeEnvironment.getApplication())

    private fun msg(uid: String, type: String, unread: Int) = MsgType().apply {
        this.uid = uid
        this.type = type
        this.unread = unread
    }

    /** Room runs queries off the main thread; the test waits for them there. */
    private fun <T> io(block: () -> T): T {
        var result: T? = null
        thread { result = block() }.join()
        @Suppress("UNCHECKED_CAST")
        return result as T
    }

    /**
     * Observes the LiveData and returns the first value that satisfies until. It polls up to 200
     * times, about two seconds, and on failure reports the last value seen.
     */
    private fun <T> awaitValue(live: LiveData<T>, until: (T) -> Boolean): T {
        var value: T? = null
        live.observeForever { value = it }
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            value?.let { if (until(it)) return it }
            Thread.sleep(10)
        }
        throw AssertionError("no value, last $value")
    }

    @Test
    fun theUnreadCountOfAUserFollowsTheStoredRows() {
        io { db.unreadDao().insert(msg("u1", "system", 2), msg("u1", "order", 3), msg("u2", "system", 7)) }
        val live = db.unreadDao().loadAllAsync("u1")
        assertEquals(5, awaitValue(live) { it.isNotEmpty() }.sumOf { it.unread })
        // Inserting u1's system row again with 0 unread replaces the earlier row instead of adding
        // one. The sum for u1 therefore falls from 2+3 = 5 to 0+3 = 3, and u2's 7 never counts.
        io { db.unreadDao().insert(msg("u1", "system", 0)) }
        assertEquals(3, awaitValue(live) { list -> list.sumOf { it.unread } != 5 }.sumOf { it.unread })
    }

    @Test
    fun aPlayGuideIsStoredOncePerUserAndPlayType() {
        val dao = db.playGuideDao()
        assertNull(io { dao.getUserPlayRoom("u1", "t1") })
        val guide = PlayGuide().apply { userId = "u1"; playTypeId = "t1"; playShow = 0 }
        io { dao.insert(guide) }
        // The update is read back for u1 and t1 with playShow 1, while t2 has no row at all.
        guide.playShow = 1
        io { dao.update(guide) }
        assertEquals(1, io { dao.getUserPlayRoom("u1", "t1") }.playShow)
        assertNull(io { dao.getUserPlayRoom("u1", "t2") })
    }
}
