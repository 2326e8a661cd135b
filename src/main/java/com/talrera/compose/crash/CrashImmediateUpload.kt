package com.talrera.compose.crash

import java.util.concurrent.Executors

/**
 * Sends a report that was just saved for upload, within one time budget: the file ([uploadFile]),
 * then its record on the app API ([reportLog]), then deletes it. A failure leaves the log in the
 * store for the upload after the next login. The after step (the alert) runs in every case.
 */
internal class CrashImmediateUpload(
    private val store: CrashLogStore,
    private val uploadFile: (CrashLogStore.Pending, CrashUploadBudget) -> Unit,
    private val reportLog: (CrashLogStore.Pending, CrashUploadBudget) -> Unit,
    private val errorHandler: (Throwable) -> Unit,
    private val budgetMillis: Long = 8_000L,
) {
    private val executor = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "crash-immediate-upload").apply { isDaemon = true }
    }

    /** [immediate] runs on the caller's thread (a crashing process has no later); otherwise on a worker. */
    fun submit(pending: CrashLogStore.Pending, immediate: Boolean, after: () -> Unit) {
        val task = Runnable {
            try {
                send(pending)
            } finally {
                after()
            }
        }
        if (immediate) return task.run()
        try {
            executor.execute(task)
        } catch (t: Throwable) {
            runCatching { store.release(listOf(pending)) }
            runCatching { errorHandler(t) }
            after()
        }
    }

    private fun send(pending: CrashLogStore.Pending) {
        try {
            val budget = CrashUploadBudget(budgetMillis)
            if (!pending.uploaded) {
                uploadFile(pending, budget)
                store.markUploaded(pending)
            }
            reportLog(pending, budget)
            store.complete(pending)
        } catch (t: Throwable) {
            runCatching { errorHandler(t) }
        } finally {
            runCatching { store.release(listOf(pending)) }
        }
    }
}
