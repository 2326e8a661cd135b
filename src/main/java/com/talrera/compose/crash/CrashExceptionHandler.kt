package com.talrera.compose.crash

/** The default uncaught-exception handler: records the crash, then hands it on to the previous handler, or halts. */
internal class CrashExceptionHandler(
    private val previousHandler: Thread.UncaughtExceptionHandler?,
    private val javaFallback: (Thread, Throwable) -> Unit,
    private val haltAfterFallback: () -> Nothing,
) : Thread.UncaughtExceptionHandler {
    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        runCatching { javaFallback(thread, throwable) }
        if (previousHandler != null) previousHandler.uncaughtException(thread, throwable) else haltAfterFallback()
    }
}
