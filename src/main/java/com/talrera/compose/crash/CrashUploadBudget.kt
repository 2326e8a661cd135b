package com.talrera.compose.crash

import java.io.IOException

/** One deadline shared by the steps of an immediate upload. */
internal class CrashUploadBudget(totalMillis: Long) {
    private val deadline = System.nanoTime() + totalMillis * 1_000_000L

    /** The milliseconds left; throws when fewer than [minimum] remain. */
    fun remainingMillis(minimum: Long = 1L): Long {
        val left = (deadline - System.nanoTime()) / 1_000_000L
        if (left < minimum) throw IOException("Crash upload budget exhausted")
        return left
    }
}
