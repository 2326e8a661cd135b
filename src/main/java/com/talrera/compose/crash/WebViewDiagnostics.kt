package com.talrera.compose.crash

import java.net.URI
import java.util.ArrayDeque

/**
 * One process-local, bounded, redacted WebView diagnostic stream. It does not create files or
 * hold references to WebView objects.
 */
class WebViewDiagnostics(private val sink: (String) -> Unit = {}) {
    private val events = ArrayDeque<String>()
    private var omittedCount = 0
    private var currentPage = "unknown"
    private var frameSnapshot = "not sampled"

    /** Records a lifecycle event, updates the current page and pushes the new snapshot to the sink. */
    @Synchronized
    fun record(event: String, url: String? = null, detail: String = "") {
        val safeUrl = url?.let(::safeUrl)
        // Only pageStarted and routeChanged with a URL move currentPage; other events keep the
        // last known page.
        if (event in arrayOf("pageStarted", "routeChanged") && safeUrl != null) currentPage = safeUrl
        // A new page invalidates frames sampled from the previous one.
        if (event == "pageStarted") frameSnapshot = "not sampled"
        val line = "${CrashLogText.formatTime(System.currentTimeMillis())} $event" +
            (safeUrl?.let { " url=$it" } ?: "") + " " + CrashLogText.sanitize(detail).take(768)
        events += CrashLogText.limit(line, 2048)
        // Oldest lines go first until at most 24 remain and their total length is at most 12,288;
        // each drop raises olderEventsOmitted.
        while (events.size > 24 || events.sumOf(String::length) > 12_288) {
            events.removeFirst()
            omittedCount++
        }
        // Sink failures are swallowed so recording never throws into the caller.
        runCatching { sink(snapshot()) }
    }

    /** Replaces the frame snapshot with up to eight redacted frame URLs and pushes the new snapshot. */
    @Synchronized
    fun recordFrames(frames: List<String>) {
        frameSnapshot = frames.take(8).mapIndexed { index, frame -> "$index=${safeUrl(frame).take(384)}" }.joinToString("; ")
        runCatching { sink(snapshot()) }
    }

    @Synchronized
    fun snapshot(): String = buildString {
        appendLine("currentPage: $currentPage")
        appendLine("frameSnapshot: $frameSnapshot")
        appendLine("[WebView recent events; olderEventsOmitted=$omittedCount]")
        append(events.joinToString("\n"))
    }

    companion object {
        /**
         * Strips credentials and query strings, keeping only route-style fragments, before WebView content
         * becomes process-local diagnostic state. Non-HTTP(S) URLs are reduced to their scheme.
         */
        fun safeUrl(value: String): String = runCatching {
            val parsed = URI(value)
            val scheme = parsed.scheme
            // "about:blank" becomes "about:[omitted]"; a relative URL has no scheme and becomes
            // "relative:[omitted]".
            if (scheme !in setOf("http", "https")) return@runCatching "${scheme ?: "relative"}:[omitted]"
            // "#/cart?id=5" keeps "#/cart"; fragments not starting with "/" or "!/" are dropped.
            val routeFragment = parsed.rawFragment?.takeIf { it.startsWith("/") || it.startsWith("!/") }
                ?.substringBefore('?')?.substringBefore('&')?.take(256).orEmpty()
            "$scheme://${parsed.host ?: "unknown"}${parsed.port.takeIf { it >= 0 }?.let { ":$it" }.orEmpty()}${parsed.rawPath.orEmpty()}" +
                if (routeFragment.isEmpty()) "" else "#$routeFragment"
        }.getOrDefault("[invalid URL]").take(1024)
    }
}
