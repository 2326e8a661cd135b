/*
 * Exercises CrashLogStore in a temporary folder with small limits and an injectable clock,
 * checking size trimming, count pruning and expiry. The store writes .txt files there, which
 * logs() lists.
 */
package com.talrera.compose.crash

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

/** The log store's limits: file size, file count and age. */
class CrashLogStoreTest {
    @get:Rule
    val folder = TemporaryFolder()

    private fun logs() = folder.root.listFiles().orEmpty().filter { it.extension == "txt" }

    @Test
    fun aFullLogIsTrimmedFromItsOldestLines() {
        val store = CrashLogStore(folder.root, maxFileBytes = 1024)
        // Each line is 99 bytes (8 of prefix, 90 x, a newline), so 30 lines come to 2970, nearly
        // three times the 1024 limit; the oldest lines go and a marker heads the file.
        repeat(30) { store.append("line %02d ".format(it) + "x".repeat(90) + "\n", "u1") }
        val text = logs().single().also { assertTrue(it.length() <= 1024) }.readText()
        assertTrue(text.startsWith("[older logs trimmed: file size limit]\n"))
        assertTrue(text.contains("line 29 ") && !text.contains("line 00 "))
    }

    @Test
    fun onlyTheNewestLogsAreKept() {
        var now = System.currentTimeMillis()
        // Each clock read moves on by 1 ms, giving every report a distinct, rising time; with five
        // saved and three allowed, reports 0 and 1 are dropped.
        val store = CrashLogStore(folder.root, maxLogCount = 3, clock = { now++ })
        repeat(5) { store.release(listOf(store.saveForUpload("report $it\n", "u1"))) }
        assertEquals(listOf("report 2", "report 3", "report 4"), logs().sortedBy { it.name }.map { it.readText().trim() })
    }

    @Test
    fun logsOlderThanAWeekAreDropped() {
        var offset = 0L
        val store = CrashLogStore(folder.root, clock = { System.currentTimeMillis() + offset })
        store.release(listOf(store.saveForUpload("old report\n", "u1")))
        // Eight days on the clock is past the week, so pending returns nothing and the file is
        // deleted too.
        offset = 8L * 24 * 60 * 60 * 1000
        assertTrue(store.pending("u1").isEmpty())
        assertFalse(logs().any())
    }
}
