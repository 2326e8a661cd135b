/*
 * Sends stored crash records to the backend through file transfers and acknowledgement requests.
 * upload hands the file to ComposeManager.upload on the main thread and blocks until a callback
 * fires, while uploadImmediately writes straight to storage with timeouts drawn from a
 * CrashUploadBudget. report and reportImmediately register a record's key through reportLog, and
 * reportCrash sends a stored alert's fields. Each request first checks that the current user still
 * owns the record and turns any non-success into an IOException.
 */
package com.talrera.compose.crash

import android.os.Handler
import android.os.Looper

import com.talrera.compose.bean.UploadType
import com.talrera.compose.main.ComposeManager
import com.qiniu.android.common.FixedZone
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UploadManager

import java.io.IOException
import okhttp3.HttpUrl.Companion.toHttpUrl
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

internal class CrashLogUploader(private val environment: CrashEnvironment) {
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Built on first use. Timeout seconds round the remaining budget up: 2,500 ms gives (2,500 +
     * 999) / 1,000 = 3. The lambda returns the key from the response body, or an empty string when
     * absent.
     */
    private val fileUploader by lazy {
        CrashFileUploader(environment.uploadUrl, { pending, token, budget ->
            val timeoutSeconds = ((budget.remainingMillis(MINIMUM_STEP_MILLIS) + 999L) / 1000L).toInt()
            // The storage host is the token server's own host (the upload URL), as in ComposeManager.upload.
            val storage = environment.uploadUrl.toHttpUrl()
            // The zone is the upload URL's host and port and its scheme chooses HTTPS, so
            // toHttpUrl throws if uploadUrl is not a valid http or https URL.
            val uploadManager = UploadManager(
                Configuration.Builder()
                    .zone(FixedZone(arrayOf("${storage.host}:${storage.port}")))
                    .useHttps(storage.isHttps)
                    .connectTimeout(timeoutSeconds)
                    .responseTimeout(timeoutSeconds)
                    .build(),
            )
            val result = uploadManager.syncPut(pending.file, pending.key, token, null)
            if (!result.isOK) {
                throw IOException("Immediate crash file upload failed: " + result.statusCode)
            }
            result.response?.optString("key").orEmpty()
        })
    }

    fun report(pending: CrashLogStore.Pending) {
        sendReport(pending, REPORT_TIMEOUT_MILLIS)
    }

    fun reportCrash(pending: CrashAlertStore.Pending) {
        val parameters = pending.parameters
        // getValue throws NoSuchElementException for a missing field, and a record from another
        // user is rejected before any request is made.
        if (environment.userId != parameters.getValue("user_id")) {
            throw IOException("Crash alert account changed")
        }
        val request = environment.api.reportCrash(
            parameters.getValue("user_id"),
            parameters.getValue("appname"),
            parameters.getValue("downfrom"),
            parameters.getValue("version"),
            parameters.getValue("device_model"),
            parameters.getValue("os"),
            parameters.getValue("reason"),
        )
        // Fixed 2-second timeout on the whole call, independent of any budget.
        request.timeout().timeout(2L, TimeUnit.SECONDS)
        val response = request.execute()
        if (!response.isSuccessful) {
            // Closing the error body releases the connection before the exception leaves.
            response.errorBody()?.close()
            throw IOException("Crash alert HTTP ${response.code()}")
        }
        // A missing body gives a null code, which is not in SUCCESS_CODES, so it fails too.
        if (response.body()?.code !in SUCCESS_CODES) {
            throw IOException("Crash alert not acknowledged")
        }
    }

    fun reportImmediately(pending: CrashLogStore.Pending, budget: CrashUploadBudget) {
        sendReport(pending, budget.remainingMillis(MINIMUM_STEP_MILLIS))
    }

    fun uploadImmediately(pending: CrashLogStore.Pending, budget: CrashUploadBudget) {
        fileUploader.upload(pending, budget)
    }

    private fun sendReport(pending: CrashLogStore.Pending, timeoutMillis: Long) {
        if (environment.userId != pending.userId) {
            throw IOException("Crash report account changed")
        }
        val request = environment.api.reportLog(pending.userId, environment.appName, "Android", pending.key)
        request.timeout().timeout(timeoutMillis, TimeUnit.MILLISECONDS)
        val response = request.execute()
        if (!response.isSuccessful) {
            response.errorBody()?.close()
            throw IOException("Crash report HTTP ${response.code()}")
        }
        val body = response.body() ?: throw IOException("Empty crash report response")
        if (body.code !in SUCCESS_CODES) {
            throw IOException("Crash report not acknowledged")
        }
    }

    /**
     * Blocks the caller for up to 90 seconds while the main looper runs the upload; called on the
     * main thread, the runnable could not run until the wait timed out.
     */
    fun upload(pending: CrashLogStore.Pending) {
        val latch = CountDownLatch(1)
        // Only the first outcome, success, error or thrown exception, flips attached and counts
        // down the latch; afterwards late callbacks and an unstarted runnable do nothing.
        val attached = AtomicBoolean(true)
        val failure = AtomicReference<Throwable>()
        val start = Runnable {
            if (!attached.get()) return@Runnable
            try {
                ComposeManager.upload(
                    null,
                    UploadType(
                        pending.key,
                        environment.uploadUrl,
                        "PhotoServlet",
                        "",
                        "imeach",
                        pending.file.absolutePath,
                    ),
                    object : UploadListener {
                        override fun onSuccess() {
                            if (attached.compareAndSet(true, false)) latch.countDown()
                        }

                        override fun onError(cause: Throwable) {
                            failOnce(attached, failure, latch, cause)
                        }
                    },
                )
            } catch (throwable: Exception) {
                failOnce(attached, failure, latch, throwable)
            }
        }
        // If post fails nothing would count down the latch, so this fails at once instead of
        // waiting.
        if (!handler.post(start)) throw IOException("Cannot schedule crash upload")
        try {
            if (!latch.await(UPLOAD_WAIT_SECONDS, TimeUnit.SECONDS)) throw IOException("Crash upload timed out")
            // A null failure after the latch means onSuccess was first.
            failure.get()?.let { throw IOException("Crash file upload failed", it) }
        } finally {
            // Runs on success, timeout or interrupt: an unstarted upload is dropped and a running
            // one can no longer record a result.
            attached.set(false)
            handler.removeCallbacks(start)
        }
    }

    companion object {
        /**
         * A body code of 1 or 200 counts as acknowledged.
         */
        private val SUCCESS_CODES = setOf(1, 200)
        private const val REPORT_TIMEOUT_MILLIS = 40_000L
        private const val MINIMUM_STEP_MILLIS = 2_000L
        private const val UPLOAD_WAIT_SECONDS = 90L

        private fun failOnce(attached: AtomicBoolean, failure: AtomicReference<Throwable>, latch: CountDownLatch, cause: Throwable) {
            if (attached.compareAndSet(true, false)) {
                failure.set(cause)
                latch.countDown()
            }
        }
    }
}
