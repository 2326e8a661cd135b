package com.talrera.compose.crash

import com.google.gson.Gson
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Local crash correlation layer for WebView renderer exits.
 *
 * Each captured event is atomically persisted (fsynced tmp/bak transactions) before async
 * enrichment. A retry worker schedules up to 3 delayed attempts per event (by default
 * 500ms/2s/8s) and stores the evidence once it is accepted.
 */
class WebViewExitCapture(
    private val directory: File,
    private val evidenceProvider: (WebViewExitEvent) -> WebViewExitEvidence,
    private val logcatSource: (WebViewExitEvent) -> String,
    private val shouldUpdate: (WebViewExitEvent, WebViewExitEvidence) -> Boolean,
    private val onError: (Throwable) -> Unit,
    private val retryDelaysMs: LongArray = longArrayOf(500L, 2_000L, 8_000L),
) : AutoCloseable {
    private val gson = Gson()
    /**
     * One thread runs attempts and prunes one at a time; it exits after 30 s idle.
     */
    private val executor = ScheduledThreadPoolExecutor(1) { runnable -> Thread(runnable, "webview-exit-capture") }.apply {
        setKeepAliveTime(30L, TimeUnit.SECONDS)
        allowCoreThreadTimeOut(true)
    }
    private val inFlightIds = mutableSetOf<String>()

    /** Re-schedules persisted pending events in the background. */
    fun resume() { executor.execute { rescheduleAll() } }

    /**
     * Returns up to 16 distinct events younger than seven days and deletes every other
     * stored file.
     */
    @Synchronized
    fun loadPendingEvents(): List<WebViewExitEvent> {
        // tmp and bak files are read too, so an event interrupted mid-persist is still recovered.
        val files = directory.listFiles().orEmpty()
            .filter { it.extension in setOf("json", "tmp", "bak") }
        val candidates = files.mapNotNull { file -> runCatching {
            check(file.length() <= 256 * 1024)
            gson.fromJson(file.readText(), WebViewExitEvent::class.java).also {
                require(it.id == file.nameWithoutExtension && it.timestamp > 0L)
            }
        }.getOrNull()?.let { file to it } }
        // Newest copy per id wins; on equal timestamps names sort bak, json, tmp.
        val pending = candidates
            .sortedWith(compareByDescending<Pair<File, WebViewExitEvent>> { it.second.timestamp }.thenBy { it.first.name })
            .distinctBy { it.second.id }
            .filter { System.currentTimeMillis() - it.second.timestamp < 7 * 24 * 3600_000L }
            .take(16)
        // All files of a kept id survive; every other listed file, including unreadable ones, is
        // deleted.
        pending.map { it.second.id }.toSet().let { keep ->
            files.filter { it.nameWithoutExtension !in keep }.forEach(File::delete)
        }
        return pending.map { it.second }
    }

    /** Persists the event and enriches it in the background. */
    fun enqueue(event: WebViewExitEvent) {
        // A failed write is reported, yet the event is still tracked from memory.
        runCatching { persist(event) }.onFailure(onError)
        trackEvent(event)
        executor.execute { pruneAsync() }
    }

    private fun pruneAsync() { runCatching { loadPendingEvents() }.onFailure(onError) }
    override fun close() {
        // Delayed retries still pending at close are discarded, not run.
        executor.setExecuteExistingDelayedTasksAfterShutdownPolicy(false)
        executor.shutdown(); if (!executor.awaitTermination(3, TimeUnit.SECONDS)) executor.shutdownNow()
    }

    /**
     * Atomically stores one event as canonical JSON. The temp file is fsynced before
     * any backup/rename, and a previous canonical file is kept until the new file is promoted.
     */
    @Synchronized
    @Throws(IOException::class)
    fun persist(event: WebViewExitEvent) {
        // The id pattern keeps every file name inside the directory.
        require(event.id.matches(Regex("[a-zA-Z0-9_-]+"))); check(directory.isDirectory || directory.mkdirs())
        val target = File(directory, "${event.id}.json"); val temp = File(directory, "${event.id}.tmp")
        val backup = File(directory, "${event.id}.bak")
        FileOutputStream(temp).use { stream -> stream.write(gson.toJson(event).toByteArray()); stream.fd.sync() }
        if (target.exists()) {
            // renameTo may fail onto an existing file, so a stale backup is removed first.
            check(!backup.exists() || backup.delete())
            if (!target.renameTo(backup)) throw IllegalStateException("Cannot back up WebView exit")
        }
        if (!temp.renameTo(target)) throw IllegalStateException("Cannot persist WebView exit")
        // The backup goes only after the new file is in place; an earlier failure leaves it for
        // loadPendingEvents.
        backup.delete()
    }

    /** Schedules the given attempt after its configured retry delay. */
    fun scheduleAttempt(event: WebViewExitEvent, attempt: Int) {
        // attempt indexes retryDelaysMs, so it must be below its size.
        executor.schedule({ processAttempt(event, attempt) }, retryDelaysMs[attempt], TimeUnit.MILLISECONDS)
    }

    /** Asynchronously starts a bounded background retry unless that event is already in flight. */
    @Synchronized
    fun trackEvent(event: WebViewExitEvent) {
        // Beyond 16 in flight, or for a duplicate id, the event waits for a later resume.
        if (inFlightIds.size >= 16 || !inFlightIds.add(event.id)) return
        scheduleAttempt(event, 0)
    }

    /** Serially tracks all pending events, respecting the in-flight limit. */
    private fun rescheduleAll() { runCatching { loadPendingEvents().forEach(::trackEvent) }.onFailure(onError) }

    /** A scheduled retry keeps the event in flight; any other outcome releases it and prunes storage. */
    private fun processAttempt(event: WebViewExitEvent, attempt: Int) {
        var retrying = false
        try {
            // Logcat is fetched once and persisted, so later attempts and restarts reuse it.
            val current = event.takeIf { it.logcat.isNotEmpty() } ?: event.copy(logcat = logcatSource(event)).also {
                runCatching { persist(it) }.onFailure(onError)
            }
            val evidence = runCatching { evidenceProvider(current) }.getOrElse {
                WebViewExitEvidence("trace unavailable: system exit query failed (${it::class.java.simpleName})")
            }
            // Attempts 0 and 1 retry without a trace; attempt 2 continues with whatever evidence
            // came back.
            if (!evidence.hasTrace && attempt < 2) { scheduleAttempt(current, attempt + 1); retrying = true; return }
            val final = if (current.lastEvidence == evidence.text || !shouldUpdate(current, evidence)) current
                else current.copy(lastEvidence = evidence.text).also(::persist)
            // The JSON is deleted only once traced evidence was accepted; otherwise it stays
            // pending.
            if (final.lastEvidence == evidence.text && evidence.hasTrace)
                File(directory, "${event.id}.json").delete()
        } catch (error: Exception) { onError(error) } finally {
            if (!retrying) {
                synchronized(this) { inFlightIds.remove(event.id) }
                runCatching { loadPendingEvents() }.onFailure(onError)
            }
        }
    }

    companion object {
        /**
         * Returns true when [processName] names a sandboxed or renderer child process belonging to
         * [provider], or a generic sandboxed process service, and [exitTime] lies between
         * 10 seconds before and 2 seconds after [callbackTime].
         */
        fun isCandidate(processName: String, provider: String, exitTime: Long, callbackTime: Long): Boolean {
            val serviceScheme = provider.isNotBlank() && processName.startsWith("$provider:") &&
                (processName.contains("sandbox", true) || processName.contains("renderer", true))
            val genericSandbox = processName.contains(":sandboxed_process") &&
                processName.contains("SandboxedProcessService")
            // With callbackTime = 100,000, exitTime from 90,000 to 102,000 inclusive qualifies.
            val eventIsInPostCorrelationWindow = exitTime <= callbackTime + 2_000L && callbackTime - 10_000L <= exitTime
            return (serviceScheme || genericSandbox) && eventIsInPostCorrelationWindow
        }
    }
}
