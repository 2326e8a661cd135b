/*
 * Delivers saved crash alerts through onPending, either on the executor or on a short-lived daemon
 * thread, and removes an alert from the store only after the callback returns normally. The
 * inFlight set holds claimed file names so that no alert is delivered twice at the same time. The
 * scheduled set holds user ids so that only one retry pass per user is queued. Failures from the
 * callback, the store or scheduling go to onError.
 */
package com.talrera.compose.crash

import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor

internal class CrashAlertQueue(
    private val store: CrashAlertStore,
    private val executor: Executor,
    private val onPending: (CrashAlertStore.Pending) -> Unit,
    private val onError: (Throwable) -> Unit,
    private val joinTimeoutMillis: Long = 2500,
) {
    private val inFlight = Collections.newSetFromMap(ConcurrentHashMap<String, Boolean>())
    private val scheduled = Collections.newSetFromMap(ConcurrentHashMap<String, Boolean>())

    init {
        require(joinTimeoutMillis > 0)
    }

    private fun reportError(t: Throwable) {
        // Failures inside onError are dropped so that reporting cannot throw out of a catch or
        // finally block.
        runCatching { onError(t) }
    }

    /**
     * Delivers the alert and deletes it only after the callback succeeded; the claim on the file
     * name is released either way.
     */
    private fun deliver(pending: CrashAlertStore.Pending): Boolean = try {
        onPending(pending)
        store.complete(pending)
        true
    } catch (t: Throwable) {
        reportError(t)
        false
    } finally {
        inFlight.remove(pending.file.name)
    }

    fun retry(userId: String) {
        // A retry for a user whose pass is already queued or running returns at once.
        if (!scheduled.add(userId)) return
        try {
            executor.execute {
                try {
                    for (pending in store.pending(userId)) {
                        // Alerts already claimed by a submit are skipped. The first failed
                        // delivery ends the pass, so the remaining alerts wait for the next retry.
                        if (inFlight.add(pending.file.name) && !deliver(pending)) break
                    }
                } catch (t: Throwable) {
                    reportError(t)
                } finally {
                    scheduled.remove(userId)
                }
            }
        } catch (t: Throwable) {
            // If the executor rejects the task, the user id is released so a later retry can
            // schedule again.
            scheduled.remove(userId)
            reportError(t)
        }
    }

    fun submit(pending: CrashAlertStore.Pending, useDedicatedThread: Boolean = false) {
        if (!inFlight.add(pending.file.name)) return
        val task = Runnable { deliver(pending) }
        var ownsClaim = true
        try {
            if (!useDedicatedThread) {
                executor.execute(task)
                // From here the task's deliver call releases the claim, so the catch must not
                // release it too.
                ownsClaim = false
                return
            }

            val thread = Thread(task, "crash-alert-fatal").apply { isDaemon = true }
            thread.start()
            ownsClaim = false
            try {
                // The wait lasts at most joinTimeoutMillis, 2500 ms by default. Because the thread
                // is a daemon, it does not keep the process alive.
                thread.join(joinTimeoutMillis)
            } finally {
                if (thread.isAlive) thread.interrupt()
            }
        } catch (t: Throwable) {
            if (ownsClaim) inFlight.remove(pending.file.name)
            // Restores the interrupt flag that join cleared.
            if (t is InterruptedException) Thread.currentThread().interrupt()
            reportError(t)
        }
    }
}
