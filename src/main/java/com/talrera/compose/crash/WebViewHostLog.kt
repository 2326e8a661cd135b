/*
 * Fetches recent system log lines for one process and returns them as text. read dumps the last
 * 400 logcat lines in threadtime format, with error output merged in. A daemon timer kills the
 * dump after two seconds, and the read stops at a fixed byte cap. filter then keeps lines for the
 * pid that carry a Chromium or WebView tag, sanitizes them and trims to the newest lines. Failures
 * and empty results come back as status strings rather than exceptions.
 */
package com.talrera.compose.crash

import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean

internal object WebViewHostLog {
    private const val READ_TIMEOUT_MS = 2_000L
    private const val READ_LIMIT = 128 * 1024
    private const val OUTPUT_LIMIT = 12 * 1024

    fun read(pid: Int): String {
        val process = try {
            ProcessBuilder(
                "logcat",
                "-d",
                "-v",
                "threadtime",
                "-t",
                "400"
            ).redirectErrorStream(true).start()
        } catch (error: Exception) {
            return "host logcat unavailable: ${error.javaClass.simpleName}"
        }

        // The timer thread sets this flag and this thread reads it, so the result can say whether
        // a short or failed read came from the timeout.
        val timedOut = AtomicBoolean(false)
        val timer = Timer("webview-logcat-timeout", true).apply {
            schedule(
                object : TimerTask() {
                    override fun run() {
                        timedOut.set(true)
                        process.destroy()
                    }
                },
                READ_TIMEOUT_MS
            )
        }

        return try {
            val byteOutput = ByteArray(READ_LIMIT)
            var totalBytes = 0
            process.inputStream.use { input ->
                while (totalBytes < byteOutput.size) {
                    val bytesRead = input.read(byteOutput, totalBytes, byteOutput.size - totalBytes)
                    if (bytesRead < 0) break
                    totalBytes += bytesRead
                }
            }
            val output = String(byteOutput, 0, totalBytes, Charsets.UTF_8)

            // Timeout is checked first, so a read that the timer cut off after it also filled the
            // buffer reports only the timeout.
            filter(output, pid) + when {
                timedOut.get() -> "\n[host logcat timed out after ${READ_TIMEOUT_MS / 1000}s]"
                totalBytes == byteOutput.size -> "\n[host logcat input truncated at ${READ_LIMIT / 1024} KiB]"
                else -> ""
            }
        } catch (error: Exception) {
            val reason = if (timedOut.get()) {
                "timeout after ${READ_TIMEOUT_MS / 1000}s"
            } else {
                error.javaClass.simpleName
            }
            "host logcat unavailable: $reason"
        } finally {
            // Runs on every path. Cancelling keeps the timer from firing later, and the process
            // and its streams are released even if reading threw.
            timer.cancel()
            process.destroy()
            runCatching { process.inputStream.close() }
            runCatching { process.errorStream.close() }
            runCatching { process.outputStream.close() }
        }
    }

    fun filter(rawLog: String, pid: Int): String {
        val expressionFormat = Regex(
            "^\\S+\\s+\\S+\\s+(\\d+)\\s+\\d+\\s+[VDIWEF]\\s+([^:]+):.*$"
        )

        fun isHostLine(line: String): Boolean {
            val values = expressionFormat.matchEntire(line)?.groupValues ?: return false
            val tag = values[2].trim()
            val tagMatches = tag.contains("chromium", ignoreCase = true) ||
                tag.contains("webview", ignoreCase = true) ||
                tag.startsWith("cr_")
            // A line with pid 1234 and tag cr_Foo passes for pid 1234. The trim above strips the
            // padding that threadtime puts before the colon.
            return values[1].toIntOrNull() == pid && tagMatches
        }

        val matchingLines = rawLog.lineSequence()
            .filter { line -> isHostLine(line) }
            .joinToString("\n")

        if (matchingLines.isBlank()) {
            return "host WebView logcat unavailable: no matching readable lines (empty, restricted, or unsupported logcat)"
        }

        val sanitizedLog = CrashLogText.sanitize(matchingLines)
        return if (sanitizedLog.length <= OUTPUT_LIMIT) {
            sanitizedLog
        } else {
            "[older host logcat lines omitted]\n" +
                sanitizedLog.takeLast(OUTPUT_LIMIT).substringAfter('\n')
        }
    }
}
