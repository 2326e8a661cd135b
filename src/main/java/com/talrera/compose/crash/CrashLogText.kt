/*
 * Builds crash log text and removes credentials from it. stackTrace caps a Throwable's printed
 * trace as it is written, report frames a summary map, optional thread detail and stack into one
 * block, and reason keeps the first four lines. report, reason and stackTrace all end in sanitize.
 */
package com.talrera.compose.crash

import java.io.PrintWriter
import java.io.Writer
import java.text.SimpleDateFormat
import java.util.Date

internal object CrashLogText {
    private val urlQueryPattern = Regex("(https?://[^\\s?]+)\\?[^\\s]+", RegexOption.IGNORE_CASE)
    /**
     * Case-insensitive. Everything after a credential header name, at a line's start or within it
     * (an exception message that quotes a header), up to the end of that line is replaced, and an
     * optional "HTTP:" prefix is kept.
     */
    private val headerPattern = Regex("(?i)((?:HTTP:\\s*)?\\b(?:authorization|proxy-authorization|cookie|set-cookie)\\s*:\\s*)[^\\r\\n]*")
    /**
     * Matches a credential-like key, optionally quoted, then ':' or '='. The value is the rest of
     * the line after an escaped quote, a quoted string with escapes honoured (to line end if
     * unclosed), or a bare run ending at whitespace, ',', ';', '}' or '&'. Group 1 keeps key and
     * separator.
     */
    private val secretPattern = Regex(
        "(?i)((?:\\\\?[\"'])?(?:session[_-]?id|sid|(?:access[_-]?|refresh[_-]?|login[_-]?|id[_-]?|auth[_-]?)?token|password|passwd|authorization|cookie|sign|signature|paySign|(?:app|client)?[_-]?secret|api[_-]?key|authCode)(?:\\\\?[\"'])?\\s*[:=]\\s*)(?:\\\\[\"'][^\\r\\n]*|\"[^\"\\\\]*+(?:\\\\.[^\"\\\\]*+)*+(?:\"|$)|'[^'\\\\]*+(?:\\\\.[^'\\\\]*+)*+(?:'|$)|[^\\s,;}&]+)",
    )

    fun formatTime(time: Long): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(time))

    /**
     * Longer content is cut to limit characters plus a marker line, so the result exceeds limit.
     */
    fun limit(content: String, limit: Int): String {
        if (content.length <= limit) return content
        return content.take(limit) + "\n[truncated: limit $limit characters]"
    }

    /**
     * Redaction runs on the full text before trimming and cutting to four lines.
     */
    fun reason(stacktrace: String): String {
        return sanitize(stacktrace).trim()
            .lineSequence()
            .take(4)
            .joinToString("\n")
    }

    /**
     * The 48 KiB and 64 KiB caps apply before the final sanitize, and redaction changes lengths,
     * so the result is not held to those sizes; summary entries are redacted too.
     */
    fun report(summary: Map<String, String>, stacktrace: String, javaThread: String = ""): String {
        val builder = StringBuilder()
        builder.append("[CrashLog] #++++++++++Record By Acme++++++++++#\n")
        for ((key, value) in summary) {
            builder.append("# $key: $value")
            builder.append('\n')
        }
        if (javaThread.isNotBlank()) {
            builder.append("# CRASH DETAIL:\n")
            builder.append(limit(javaThread, 48 * 1024))
            builder.append('\n')
        }
        builder.append("# CRASH STACK:\n")
        builder.append(limit(stacktrace, 64 * 1024))
        builder.append("\n#++++++++++++++++++++++++++++++++++++++++++#")
        return sanitize(builder.toString())
    }

    /**
     * Each step runs on the previous step's output: headers, then URL queries, then key-value
     * secrets.
     */
    fun sanitize(content: String): String {
        return content
            .replace(headerPattern, "$1[redacted]")
            .replace(urlQueryPattern, "$1?[redacted]")
            .replace(secretPattern, "$1[redacted]")
    }

    fun stackTrace(throwable: Throwable): String {
        val writer = LimitedWriter()
        throwable.printStackTrace(PrintWriter(writer))
        return sanitize(writer.toString())
    }

    /**
     * Keeps at most 65,536 characters. With 65,530 stored, a 10-character write appends 6 and
     * marks truncation, and later writes append nothing; the marker appears only in toString.
     */
    private class LimitedWriter : Writer() {
        private val builder = StringBuilder()
        private var truncated = false

        override fun write(buffer: CharArray, offset: Int, length: Int) {
            val remaining = 64 * 1024 - builder.length
            if (remaining > 0) builder.append(buffer, offset, minOf(length, remaining))
            if (length > remaining) truncated = true
        }

        override fun flush() = Unit
        override fun close() = Unit
        override fun toString(): String {
            val suffix = if (truncated) "\n[truncated: Java stack limit ${64 * 1024} characters]" else ""
            return builder.toString() + suffix
        }
    }
}
