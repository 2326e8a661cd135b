/*
 * Collects Java crashes, caught exceptions, ANRs and WebView renderer exits for the main app
 * process and stores them for alerting and upload. The manager installs itself once it has both a
 * context and an adapter: it builds the stores and queues, registers on EventBus, resumes WebView
 * exit capture and replaces the default uncaught exception handler. Every report passes through
 * record, which builds an ordered field map, hands the text to LogUtil.dx and reads back, on the
 * same thread, the thread-local flags that onEvent sets when it saves a report. A CrashSession
 * persisted in MMKV describes the running process, so the next launch can match system exit
 * records against it in Api30Impl.
 */
package com.talrera.compose.crash

import android.app.ActivityManager
import android.app.Application
import android.app.ApplicationExitInfo
import android.content.Context
import android.os.Build
import android.os.Debug
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.os.SystemClock
import android.util.Log
import android.webkit.WebView
import androidx.annotation.Keep
import androidx.annotation.RequiresApi
import com.google.gson.Gson
import com.talrera.compose.anotation.Singleton
import com.talrera.compose.bean.LogInfo
import com.talrera.compose.util.LogUtil
import com.tencent.mmkv.MMKV
import de.greenrobot.event.EventBus
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.InputStream
import java.io.InputStreamReader
import java.util.UUID
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.Executors
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.system.exitProcess

/**
 * Singleton reached through getInstance. Most members touch lateinit state, so every public entry
 * checks installed first and returns early until installIfReady has finished.
 */
@Keep
class CrashManager private constructor() : ICrashService {
    /**
     * Written under the class lock in setAdapter and read from any thread, including the default
     * handler during a crash.
     */
    @Volatile
    private var adapter: CrashAdapter? = null
    /**
     * Set only after every lateinit field below is assigned. Reading any of those fields before
     * this is true throws.
     */
    @Volatile
    private var installed = false
    /**
     * The live process description. It is replaced, never mutated, and each replacement is also
     * written to MMKV by rememberSession.
     */
    @Volatile
    private var session: CrashSession? = null
    /**
     * Opened on first use, which is after registerCrash has stored the context.
     */
    private val crashState by lazy { openCrashState() }
    private lateinit var app: Context
    private lateinit var environment: CrashEnvironment
    private lateinit var store: CrashLogStore
    private lateinit var alertStore: CrashAlertStore
    private lateinit var immediateUpload: CrashImmediateUpload
    private lateinit var alertQueue: CrashAlertQueue
    private lateinit var uploadQueue: CrashLogUploadQueue
    private lateinit var webViewExits: WebViewExitCapture
    /**
     * Runs the log upload queue and the startup scan of earlier exits, in submission order.
     */
    private val worker = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "crash-log-io")
    }
    /**
     * A separate thread for alert delivery, so a slow log upload cannot hold back an alert.
     */
    private val alertWorker = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "crash-alert-io")
    }
    /**
     * One thread with a queue of 256 tasks. When the queue is full, CallerRunsPolicy runs the
     * append on the calling thread, so no log line is dropped but the caller blocks until the
     * write ends. Because the queue is FIFO, an upload queued by onLoginSuccess runs after every
     * line appended before it.
     */
    private val logWriter = ThreadPoolExecutor(
        1,
        1,
        0L,
        TimeUnit.MILLISECONDS,
        ArrayBlockingQueue(256),
        { runnable -> Thread(runnable, "dx-log-writer") },
        ThreadPoolExecutor.CallerRunsPolicy(),
    )
    private val breadcrumbs = CrashBreadcrumbs()
    private val sessionJson = Gson()
    /**
     * The next four thread-locals carry state from record into onEvent. onEvent sees them only
     * when it runs on the thread that called record, and record's finally block clears all four.
     */
    private val ownerOverride = ThreadLocal<String>()
    private val savedReport = ThreadLocal<Boolean>()
    private val captureForUpload = ThreadLocal<Boolean>()
    private val immediateReport = ThreadLocal<CrashLogStore.Pending?>()
    /**
     * Cached provider description reused by withWebViewSnapshot. It stays null until a provider
     * lookup succeeds.
     */
    private var webViewProvider: String? = null

    @Synchronized
    override fun registerCrash(context: Context?) {
        // A null context leaves the manager uninstalled without any error.
        val applicationContext = context?.applicationContext ?: return
        // API 28 and later ask the Application directly. Older releases search the running
        // processes for this pid. Any failure yields null.
        val processName = runCatching {
            if (Build.VERSION.SDK_INT >= 28) Application.getProcessName() else {
                val manager = applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                manager.runningAppProcesses?.firstOrNull { process -> process.pid == Process.myPid() }?.processName
            }
        }.getOrNull()
        // Only the default process, whose name equals the package name, collects. Other processes
        // return here, and so does a failed lookup, because null never equals the package name.
        if (processName != applicationContext.packageName) {
            return
        }
        app = applicationContext
        // Either this call or setAdapter may come first. Both hold the class lock, and whichever
        // completes the pair performs the installation.
        installIfReady()
    }

    @Synchronized
    override fun setAdapter(adapter: CrashAdapter) {
        this.adapter = adapter
        installIfReady()
    }

    private fun requireAdapter(): CrashAdapter = checkNotNull(adapter)

    override fun testCrash(): Boolean {
        // Requires an installed collector and a debuggable environment. Otherwise it logs a
        // warning and returns false.
        if (!installed || !environment.debuggable) {
            Log.w(TAG, "Crash test requires a debug build and an installed collector")
            return false
        }
        // The throw runs later on the main thread, so it reaches the uncaught handler set in
        // installIfReady. The return value only tells whether the post was queued.
        return Handler(Looper.getMainLooper()).post { throwTestCrash() }
    }

    override fun recordException(scene: String, throwable: Throwable) {
        if (!installed) return
        record(
            type = "CAUGHT_EXCEPTION",
            summary = CrashLogText.stackTrace(throwable),
            details = "scene: ${scene.take(128)}",
        )
    }

    /**
     * Entry point for hosts that have no page snapshot. It passes a fixed placeholder text on to
     * the full overload.
     */
    override fun recordMainWebViewExit(didCrash: Boolean, priorityAtExit: Int, exitCount: Int) {
        recordMainWebViewExit(
            didCrash = didCrash,
            priorityAtExit = priorityAtExit,
            exitCount = exitCount,
            snapshot = "page diagnostics unavailable: host did not provide a snapshot"
        )
    }

    override fun recordMainWebViewExit(
        didCrash: Boolean,
        priorityAtExit: Int,
        exitCount: Int,
        snapshot: String
    ) {
        recordWebViewExit(
            didCrash = didCrash,
            priorityAtExit = priorityAtExit,
            exitCount = exitCount,
            snapshot = snapshot
        )
    }

    /**
     * Records the callback phase of a renderer exit at once, and also queues the same event in
     * webViewExits for asynchronous enrichment. Both records share one REPORT ID, so they can be
     * joined later.
     */
    override fun recordWebViewExit(
        didCrash: Boolean,
        priorityAtExit: Int,
        exitCount: Int,
        snapshot: String
    ) {
        if (!installed) return
        try {
            // getCurrentWebViewPackage exists only from API 26. On older releases, or if the call
            // fails, the provider is null and the summary prints null for its fields.
            val provider = if (Build.VERSION.SDK_INT >= 26) {
                runCatching { WebView.getCurrentWebViewPackage() }.getOrNull()
            } else null
            val exitTime = System.currentTimeMillis()
            val alertContext = currentContext()
            val reportId = UUID.randomUUID().toString()
            val hostProcess = Process.myPid()
            val providerPackage = provider?.packageName ?: ""
            WebViewExitEvent(
                id = reportId,
                timestamp = exitTime,
                hostPid = hostProcess,
                provider = providerPackage,
                context = alertContext,
                summary = buildString {
                    append("WebView renderer ")
                    append(if (didCrash) "crashed" else "was killed")
                    append("\ndidCrash: ").append(didCrash)
                    append("\nprovider: ").append(provider?.packageName)
                    append("\nproviderVersion: ").append(provider?.versionName)
                    append("\npriorityAtExit: ").append(priorityAtExit)
                    append("\nexitCount: ").append(exitCount)
                },
                details = buildString {
                    // The host snapshot is sanitized and limited to 16384 before the recent
                    // breadcrumbs for the current user are appended.
                    append(CrashLogText.limit(CrashLogText.sanitize(snapshot), 16384))
                    append("\n[Recent host business logs]\n")
                    append(breadcrumbs.snapshot(alertContext.userId))
                },
                metadata = captureRuntimeFields() + mapOf(
                    "CRASH TIME" to CrashLogText.formatTime(exitTime),
                    "LAUNCH TIME" to (session?.startedAt?.let(CrashLogText::formatTime) ?: "unknown"),
                    "CRASH PROCESS" to "WebView renderer (PID unavailable in onRenderProcessGone)",
                    "CRASH THREAD" to "unknown (callback does not expose crashing thread)",
                    "HOST PROCESS" to "${app.packageName} ($hostProcess)",
                    "CALLBACK THREAD" to "${Thread.currentThread().name} (${Thread.currentThread().id})",
                    "OS VER" to "Android ${Build.VERSION.RELEASE} (SDK ${Build.VERSION.SDK_INT})",
                    "ABI" to Build.SUPPORTED_ABIS.joinToString(),
                    "BUILD FINGERPRINT" to Build.FINGERPRINT,
                    "CAPTURE NOTE" to
                        "RAM/ROM, Java heap and foreground state describe the host at callback time, not renderer memory.",
                ),
                didCrash = didCrash,
            ).also(webViewExits::enqueue).let { event ->
                record(
                    type = "WEBVIEW_RENDERER_EXIT",
                    summary = event.summary + "\ntrace pending: collecting system exit records asynchronously",
                    details = event.details,
                    context = alertContext,
                    thread = null,
                    saveAlert = didCrash,
                    metadata = event.metadata + ("CAPTURE PHASE" to "callback; system evidence follows with the same REPORT ID"),
                    reportId = event.id,
                )
            }
        } catch (e: Exception) {
            // Only the exception class name is logged, never its message.
            Log.w(TAG, "WebView exit capture failed: ${e.javaClass.simpleName}")
        }
    }

    override fun recordWebViewSnapshot(key: String, snapshot: String) {
        // Only the keys main and pay are kept. Because later snapshots replace earlier ones under
        // the same key, a session holds at most two.
        if (!installed || key !in listOf("main", "pay")) return
        try {
            updateSession { current -> withWebViewSnapshot(snapshot, key, current) }
        } catch (e: Exception) {
            Log.w(TAG, "WebView snapshot persistence failed: ${e.javaClass.simpleName}")
        }
    }

    /**
     * EventBus subscriber for LogInfo. A message that starts with PREFIX is a full report and is
     * saved whole. Any other message is a breadcrumb and is appended to the owner's log in the
     * background.
     */
    fun onEvent(info: LogInfo) {
        if (!installed) return
        val message = info.message ?: return
        try {
            // A report written by record is filed under the userId of the report's own context,
            // which can be a previous user's, instead of the current environment user.
            val owner = ownerOverride.get() ?: environment.userId
            val sanitized = CrashLogText.sanitize(message)
            // Example stamp: version 5.2 gives "V5.2##" followed by the formatted time and a
            // space, placed before every saved line.
            val stamp = "V${environment.version}##${CrashLogText.formatTime(System.currentTimeMillis())} "
            if (message.startsWith(PREFIX)) {
                val report = stamp + sanitized + "\n"
                // When record asked for an upload, the Pending handle from saveForUpload is handed
                // back through immediateReport, and record passes it to immediateUpload.
                if (captureForUpload.get() == true) {
                    immediateReport.set(store.saveForUpload(report, owner))
                } else {
                    store.save(report, owner)
                }
                // This flag is what record returns as saved. A PREFIX message that does not come
                // from record still sets it, but nothing reads it afterwards.
                savedReport.set(true)
                return
            }
            breadcrumbs.add(owner, stamp + sanitized)
            // Lines longer than 65536 characters are cut, and a marker is added. For example,
            // 70000 characters keep the first 65536 and then "[truncated]".
            val line = stamp + sanitized.take(65536) + (if (sanitized.length > 65536) "\n[truncated]" else "") + "\n"
            logWriter.execute {
                try {
                    store.append(line, owner)
                } catch (e: Exception) {
                    Log.w(TAG, "DX log persistence failed: ${e.javaClass.simpleName}")
                }
            }
        } catch (e: Exception) {
            Log.w(TAG, "Log persistence failed: ${e.javaClass.simpleName}")
        }
    }

    override fun onLoginSuccess(userId: String) {
        // A blank id is ignored. Otherwise the id is stored as last_user_id so that the next
        // launch can assign earlier exits to it when no session matches.
        if (!installed || userId.isBlank()) return
        try {
            crashState.encode("last_user_id", userId)
            updateSession { current -> withUserContext(userId, current) }
            // Alerts held for this user are retried. The log upload goes through logWriter, so it
            // starts only after the lines queued before it.
            alertQueue.retry(userId)
            logWriter.execute { uploadQueue.enqueue(userId) }
        } catch (exception: Exception) {
            Log.w(TAG, "Cannot schedule crash logs: ${exception.javaClass.simpleName}")
        }
    }

    private fun installIfReady() {
        // Runs at most once. It needs both an adapter and an application context, and a failure
        // leaves installed false, so a later call can try again.
        if (installed || adapter == null || !::app.isInitialized) return
        try {
            // The adapter is supplied lazily through requireAdapter, which throws if the adapter
            // has become null.
            environment = CrashEnvironment(app) { requireAdapter() }
            store = CrashLogStore(File(app.noBackupFilesDir, "crash_logs"))
            alertStore = CrashAlertStore(File(app.noBackupFilesDir, "crash_alerts"))
            val uploader = CrashLogUploader(environment)
            // Crash reports that must leave at once use this path. The alert queue and the upload
            // queue are separate, and each has its own executor and error callback.
            immediateUpload = CrashImmediateUpload(
                store = store,
                uploadFile = uploader::uploadImmediately,
                reportLog = uploader::reportImmediately,
                errorHandler = ::onImmediateUploadDeferred,
            )
            alertQueue = CrashAlertQueue(
                store = alertStore,
                executor = alertWorker,
                onPending = uploader::reportCrash,
                onError = ::onAlertDeferred,
            )
            uploadQueue = CrashLogUploadQueue(
                store,
                worker,
                uploader::upload,
                uploader::report,
                ::onUploadDeferred,
            )
            // The session saved by the previous process is read before rememberSession overwrites
            // last_process. An empty or malformed value gives null.
            val previousSession = runCatching {
                sessionJson.fromJson(crashState.decodeString("last_process", ""), CrashSession::class.java)
            }.getOrNull()
            // Derives the wall-clock start of this process. For example, wall time 1,000,000 ms,
            // elapsedRealtime 50,000 and a process start at elapsed 45,000 give 1,000,000 - 5,000
            // = 995,000. Before API 24 the install time is used instead.
            val launchedAt = if (Build.VERSION.SDK_INT >= 24) {
                System.currentTimeMillis() - (SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime())
            } else {
                System.currentTimeMillis()
            }
            rememberSession(CrashSession(Process.myPid(), launchedAt, currentContext()))
            // Registering here starts the delivery of LogInfo events to onEvent.
            EventBus.getDefault().register(this@CrashManager)
            webViewExits = WebViewExitCapture(
                directory = File(app.noBackupFilesDir, "webview_exits"),
                evidenceProvider = ::collectExitEvidence,
                logcatSource = ::describeHostLog,
                shouldUpdate = ::recordRendererExit,
                onError = ::onWebViewCaptureDeferred,
            )
            // This must be set before resume and before the handler is installed, because record
            // returns false while installed is false, and those paths end in record.
            installed = true
            webViewExits.resume()
            // The handler that was set before is kept and handed to CrashExceptionHandler. A Java
            // crash is recorded through recordJavaCrash, and haltProcess is passed as the step
            // that ends the process.
            val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
            Thread.setDefaultUncaughtExceptionHandler(
                CrashExceptionHandler(
                    previousHandler = previousHandler,
                    javaFallback = ::recordJavaCrash,
                    haltAfterFallback = ::haltProcess,
                )
            )
            val retainedUserId = crashState.decodeString("last_user_id", "") ?: ""
            // The scan of earlier exits and the alert retry run on the worker thread, off the
            // caller of installation.
            worker.execute { retryPendingAlerts(retainedUserId, previousSession) }
        } catch (e: Exception) {
            Log.w(TAG, "Crash collector initialization failed: ${e.javaClass.simpleName}")
        }
    }

    /**
     * The scan of earlier exits runs before the retry, so alerts it saves in this pass are
     * included in the same retry.
     */
    private fun retryPendingAlerts(userId: String, previousSession: CrashSession?) {
        if (Build.VERSION.SDK_INT >= 30) {
            Api30Impl.collectPreviousExits(this, userId, previousSession)
        }
        alertQueue.retry(environment.userId)
    }

    private fun collectExitEvidence(event: WebViewExitEvent): WebViewExitEvidence {
        if (Build.VERSION.SDK_INT >= 30) {
            // ApplicationExitInfo exists from API 30, which is Android 11. Older releases get a
            // fixed explanation instead.
            return Api30Impl.collectRendererExit(app, event)
        }
        return WebViewExitEvidence("trace unavailable: Android < 11 has no ApplicationExitInfo API")
    }

    // The host's own logcat is only readable while the process that saw the exit is still alive.
    private fun describeHostLog(event: WebViewExitEvent): String {
        // The timestamp check rejects an event saved by an earlier process whose pid happens to
        // match the current one. When no session exists, Long.MAX_VALUE makes the check fail.
        if (event.hostPid == Process.myPid() && event.timestamp >= (session?.startedAt ?: Long.MAX_VALUE)) {
            return WebViewHostLog.read(event.hostPid)
        }
        return "host logcat unavailable: original host process has ended"
    }

    private fun haltProcess(): Nothing {
        // exitProcess runs only if killProcess returns, and its status is 10.
        Process.killProcess(Process.myPid())
        exitProcess(10)
    }

    private fun recordJavaCrash(thread: Thread, throwable: Throwable) {
        // A Java crash saves an alert and asks for an immediate upload. Through markAlertSaved it
        // also marks the session, which stops the next launch from raising a second alert for the
        // same crash.
        record(
            type = "JAVA_CRASH",
            summary = CrashLogText.stackTrace(throwable),
            thread = thread,
            saveAlert = true,
            immediate = true,
        )
    }

    /**
     * Used as shouldUpdate for WebViewExitCapture. It returns record's result, and the upload is
     * forced only when the renderer crashed.
     */
    private fun recordRendererExit(
        event: WebViewExitEvent,
        evidence: WebViewExitEvidence,
    ): Boolean = record(
        type = "WEBVIEW_RENDERER_EXIT",
        summary = event.summary + "\n\n[System renderer evidence]\n" + evidence.text,
        details = event.details + "\n[Host WebView logcat; not renderer native stack]\n" + event.logcat,
        context = event.context,
        thread = null,
        metadata = event.metadata + ("CAPTURE PHASE" to "enriched; linked by REPORT ID; renderer candidates are not exact PID matches"),
        reportId = event.id,
        forceUpload = event.didCrash,
    )

    @Suppress("LongParameterList")
    private fun record(
        type: String,
        summary: String,
        details: String = "",
        context: CrashAlertContext = currentContext(),
        thread: Thread? = Thread.currentThread(),
        saveAlert: Boolean = false,
        immediate: Boolean = false,
        metadata: Map<String, String> = emptyMap(),
        reportId: String = UUID.randomUUID().toString(),
        forceUpload: Boolean = false,
    ): Boolean {
        if (!installed) return false
        // The alert is stored before the log text is built, so it is kept even if the capture
        // below fails.
        val pending = if (saveAlert) {
            runCatching { alertStore.save(reportId, context.parameters(summary)) }
                .onFailure {
                    Log.w(TAG, "Crash alert persistence failed: ${it.javaClass.simpleName}")
                }
                .getOrNull()
        } else {
            null
        }
        // The flag reaches MMKV before the log is written. During a crash the process may end
        // right after this step.
        if (immediate && pending != null) {
            runCatching {
                updateSession { current -> markAlertSaved(context, current) }
            }
        }
        var deferredUpload: CrashLogStore.Pending? = null
        val saved = try {
            // These three values must be set before LogUtil.dx. onEvent reads them to choose the
            // owner, the save mode and the outcome.
            ownerOverride.set(context.userId)
            savedReport.set(false)
            captureForUpload.set(immediate || saveAlert || forceUpload)
            // A LinkedHashMap keeps keys in the order inserted. Later putAll calls replace values
            // in place, so metadata overrides defaults such as CRASH TIME or CRASH THREAD for
            // historical exits.
            val fields = linkedMapOf(
                "PKG NAME" to app.packageName,
                "APP VER" to context.version,
                "APP NAME" to context.appname,
                "CHANNEL" to context.downfrom,
                "USER ID" to context.userId,
                "LAUNCH TIME" to (session?.startedAt?.let(CrashLogText::formatTime) ?: "unknown"),
                "CRASH TYPE" to type,
                "CRASH TIME" to CrashLogText.formatTime(System.currentTimeMillis()),
                "CRASH PROCESS" to "${app.packageName} (${Process.myPid()})",
                "CRASH THREAD" to (thread?.let { "${it.name} (${it.id})" } ?: "unknown"),
                "REPORT ID" to reportId,
                "CRASH DEVICE" to context.deviceModel,
                "OS VER" to "Android ${Build.VERSION.RELEASE} (SDK ${Build.VERSION.SDK_INT})",
                "ABI" to Build.SUPPORTED_ABIS.joinToString(),
            )
            fields.putAll(captureRuntimeFields())
            fields.putAll(metadata)
            LogUtil.dx(CrashLogText.report(fields, summary, details))
            // True only if onEvent saved a report on this thread during the call above.
            savedReport.get() == true
        } catch (e: Throwable) {
            Log.w(TAG, "Crash log capture failed: ${e.javaClass.simpleName}")
            false
        } finally {
            // The Pending handle is read before the thread-locals are cleared. Clearing them keeps
            // a pooled thread from carrying state into the next record call.
            deferredUpload = immediateReport.get()
            ownerOverride.remove()
            savedReport.remove()
            captureForUpload.remove()
            immediateReport.remove()
        }
        // The alert is submitted either directly or through immediateUpload, which receives it as
        // its third argument.
        val submitAlert = {
            pending?.let { item -> alertQueue.submit(item, immediate) }
            Unit
        }
        val upload = deferredUpload
        if (upload != null) {
            immediateUpload.submit(upload, immediate, submitAlert)
        } else {
            submitAlert()
        }
        return saved && (!saveAlert || pending != null)
    }

    private fun captureRuntimeFields(): Map<String, String> {
        val runtime = Runtime.getRuntime()
        // When memory info is unavailable, the RAM values print -1 and the pressure fields print
        // null.
        val memory = runCatching {
            ActivityManager.MemoryInfo().also {
                (app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(it)
            }
        }.getOrNull()
        val crashProcess = runCatching {
            ActivityManager.RunningAppProcessInfo().also(ActivityManager::getMyMemoryState)
        }.getOrNull()
        return mapOf(
            "CRASH FOREGROUND" to (crashProcess?.let { it.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND }?.toString() ?: "unknown"),
            "RUNTIME AVAIL" to "RAM:${memory?.availMem ?: -1L} ROM:${app.filesDir.usableSpace}",
            "RUNTIME TOTAL" to "RAM:${memory?.totalMem ?: -1L} ROM:${app.filesDir.totalSpace}",
            "JAVA HEAP" to "USED:${runtime.totalMemory() - runtime.freeMemory()} MAX:${runtime.maxMemory()}",
            "HOST NATIVE HEAP" to "ALLOCATED:${Debug.getNativeHeapAllocatedSize()}",
            "HOST MEMORY PRESSURE" to "lowMemory:${memory?.lowMemory} threshold:${memory?.threshold} lastTrimLevel:${crashProcess?.lastTrimLevel}",
        )
    }

    /**
     * Built fresh from environment on each call, so it follows the current user, channel and
     * version.
     */
    private fun currentContext(): CrashAlertContext {
        return CrashAlertContext(
            environment.userId,
            environment.appName,
            environment.channel,
            environment.version,
            "${Build.MANUFACTURER}/${Build.MODEL}",
            "Android",
        )
    }

    // Snapshots taken for another account are dropped when the user changes.
    private fun withUserContext(userId: String, current: CrashSession): CrashSession {
        // The context is refreshed to the environment even when the user has not changed.
        return current.copy(
            context = currentContext(),
            webViewSnapshots = if (current.context.userId != userId) null else current.webViewSnapshots,
        )
    }

    /**
     * Stores the snapshot under its key, together with the capture time and the provider.
     * Snapshots saved for a different user are dropped before the new one is added.
     */
    private fun withWebViewSnapshot(snapshot: String, key: String, current: CrashSession): CrashSession {
        val alertContext = currentContext()
        val provider = webViewProvider ?: run {
            val info = if (Build.VERSION.SDK_INT >= 26) {
                runCatching { WebView.getCurrentWebViewPackage() }.getOrNull()
            } else null
            val description = "provider: ${info?.packageName ?: "unknown"}\nproviderVersion: ${info?.versionName ?: "unknown"}"
            // Only a resolved provider is cached; an unknown one is looked up again next time.
            if (info != null) {
                webViewProvider = description
            }
            description
        }
        // The snapshot is sanitized and capped at 16384, while the capture header is added in
        // full.
        val captured = "capturedAt: ${CrashLogText.formatTime(System.currentTimeMillis())}\n$provider\n" +
            CrashLogText.limit(CrashLogText.sanitize(snapshot), 16384)
        val snapshots = if (current.context.userId == alertContext.userId) current.webViewSnapshots else null
        return current.copy(
            context = alertContext,
            webViewSnapshots = snapshots.orEmpty() + (key to captured),
        )
    }

    /**
     * The JSON written here is what the next launch reads as previousSession.
     */
    private fun rememberSession(session: CrashSession) {
        this.session = session
        crashState.encode("last_process", sessionJson.toJson(session))
    }

    /**
     * The lock keeps concurrent read-modify-write calls from losing an update. Before a session
     * exists this does nothing.
     */
    @Synchronized
    private fun updateSession(transform: (CrashSession) -> CrashSession) {
        session?.let { current -> rememberSession(transform(current)) }
    }

    @RequiresApi(Build.VERSION_CODES.R)
    object Api30Impl {
        /**
         * Returns null as soon as the total would exceed limit. For example, with a limit of
         * 2097152, a read that takes 2097000 buffered bytes to 2105192 returns null without
         * writing that chunk.
         */
        private fun readBounded(stream: InputStream, limit: Int): ByteArray? {
            val output = ByteArrayOutputStream()
            val buffer = ByteArray(8192)
            while (true) {
                val read = stream.read(buffer)
                if (read < 0) {
                    return output.toByteArray()
                }
                if (output.size() + read > limit) {
                    return null
                }
                output.write(buffer, 0, read)
            }
        }

        /**
         * Never throws. Any failure becomes a text that starts with "trace unavailable", which
         * callers test with startsWith.
         */
        private fun readTrace(info: ApplicationExitInfo): String {
            return try {
                val stream = info.traceInputStream ?: return "trace unavailable (system did not retain it)"
                stream.use { input ->
                    if (info.reason != ApplicationExitInfo.REASON_CRASH_NATIVE || Build.VERSION.SDK_INT < 31) {
                        val buffer = CharArray(65536)
                        val reader = InputStreamReader(input, Charsets.UTF_8)
                        var total = 0
                        while (total < 65536) {
                            val read = reader.read(buffer, total, 65536 - total)
                            if (read < 0) break
                            total += read
                        }
                        var text = String(buffer, 0, total)
                        // The loop stops at exactly 65536 characters even when more remain, so one
                        // extra read decides whether the truncation note is added.
                        if (total == 65536 && reader.read() != -1) {
                            text += "\n[truncated: trace limit 65536 characters]"
                        }
                        text
                    } else {
                        val bytes = readBounded(input, 2097152)
                        if (bytes == null) {
                            "native trace exceeds 2 MiB; metadata only"
                        } else {
                            NativeCrashTrace.decode(bytes)
                        }
                    }
                } ?: "trace unavailable (system did not retain it)"
            } catch (e: Exception) {
                "trace unavailable: ${e.javaClass.simpleName}"
            }
        }

        /**
         * Reports the process exits that the system kept since the last launch. Each exit is
         * recorded once and is identified by timestamp, pid and reason.
         */
        fun collectPreviousExits(
            manager: CrashManager,
            retainedUserId: String,
            previousSession: CrashSession?,
        ) {
            try {
                val activityManager = manager.app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                // The ids already reported are stored in MMKV under seen_exits.
                val seen = (manager.crashState.decodeStringSet("seen_exits", emptySet()) ?: emptySet()).toMutableSet()
                val reportedReasons = setOf(
                    ApplicationExitInfo.REASON_CRASH,
                    ApplicationExitInfo.REASON_CRASH_NATIVE,
                    ApplicationExitInfo.REASON_ANR,
                    ApplicationExitInfo.REASON_LOW_MEMORY,
                    ApplicationExitInfo.REASON_SIGNALED,
                )
                // At most the 32 most recent exit records are requested.
                val exits = activityManager.getHistoricalProcessExitReasons(manager.app.packageName, 0, 32)
                // Ids that have dropped out of the system history are removed, so the stored set
                // never grows beyond the history that is returned.
                seen.retainAll(exits.map { "${it.timestamp}_${it.pid}_${it.reason}" }.toSet())
                // Exits are processed from oldest to newest.
                exits.sortedBy { it.timestamp }
                    .forEach { info ->
                        val exitId = "${info.timestamp}_${info.pid}_${info.reason}"
                        // Only the main process is eligible, with one of the listed reasons, and
                        // only if it exited within the last 7 days, which is 604,800,000 ms.
                        if (exitId !in seen && info.processName == manager.app.packageName &&
                            info.reason in reportedReasons &&
                            System.currentTimeMillis() - info.timestamp <= 7 * 24 * 60 * 60_000L
                        ) {
                            // The session from the previous launch is used only when matches
                            // accepts this pid and time against the start of the current session.
                            val matchedSession = previousSession?.takeIf {
                                it.matches(
                                    info.pid,
                                    info.timestamp,
                                    manager.session?.startedAt ?: System.currentTimeMillis(),
                                )
                            }
                            val type = when (info.reason) {
                                ApplicationExitInfo.REASON_CRASH -> "JAVA_CRASH"
                                ApplicationExitInfo.REASON_CRASH_NATIVE -> "NATIVE_CRASH"
                                ApplicationExitInfo.REASON_ANR -> "ANR"
                                else -> "PREVIOUS_PROCESS_EXIT"
                            }
                            // An alert is created only for a matched session and a specific crash
                            // type. A Java crash whose alert the previous process already saved is
                            // skipped.
                            val generatedAlert = matchedSession != null &&
                                type != "PREVIOUS_PROCESS_EXIT" &&
                                !(type == "JAVA_CRASH" && matchedSession.javaAlertSaved)
                            val exitRecord = buildString {
                                appendLine("[系统退出记录]")
                                appendLine("  exitTime: ${CrashLogText.formatTime(info.timestamp)}")
                                appendLine("  exitPid: ${info.pid}")
                                appendLine("  reason: ${info.reason}")
                                appendLine("  statusOrSignal: ${info.status}")
                                appendLine("  importance: ${info.importance}")
                                appendLine("  pss: ${info.pss} KiB")
                                appendLine("  rss: ${info.rss} KiB")
                                appendLine("  description: ${info.description}")
                            }
                            val webViewSnapshots = matchedSession?.webViewSnapshots.orEmpty()
                            val details = exitRecord + "\n" +
                                webViewSnapshots.entries.joinToString(separator = "\n\n") { entry ->
                                    "[Last ${entry.key} WebView snapshot before exit; not a native call stack]\n${entry.value}"
                                }
                            val rawTrace = readTrace(info)
                            // When no trace could be read, the type, description and status lead
                            // the summary, so it still has content.
                            val trace = if (!rawTrace.startsWith("trace unavailable") &&
                                !rawTrace.startsWith("native trace exceeds")
                            ) {
                                rawTrace
                            } else {
                                "$type: ${info.description ?: "system process exit"}\nstatusOrSignal: ${info.status}\n$rawTrace"
                            }
                            // A thread name is taken only from native traces.
                            val crashThread = (if (type == "NATIVE_CRASH") {
                                NativeCrashTrace.threadDescription(rawTrace)
                            } else null).orEmpty()
                            // These keys replace the live values that record would otherwise
                            // insert, because this process's memory does not describe the exited
                            // one.
                            val previousMetadata = buildMap {
                                put("CRASH TIME", CrashLogText.formatTime(info.timestamp))
                                put("LAUNCH TIME", matchedSession?.startedAt?.let(CrashLogText::formatTime) ?: "unknown")
                                put("CRASH PROCESS", "${info.processName} (${info.pid})")
                                put("CRASH THREAD", if (crashThread.isNotBlank()) crashThread else "unknown")
                                put("CRASH FOREGROUND", (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND).toString())
                                put("RUNTIME AVAIL", "unknown (historical exit)")
                                put("RUNTIME TOTAL", "unknown (historical exit)")
                                put("JAVA HEAP", "unknown (historical exit)")
                                put("HOST NATIVE HEAP", "unknown (historical exit)")
                                put("HOST MEMORY PRESSURE", "unknown (historical exit)")
                                put(
                                    "CAPTURE NOTE",
                                    if (matchedSession == null) {
                                        "历史退出补采；应用、设备字段为本次采集环境，无法确认原始版本和账号，不生成报警。"
                                    } else {
                                        "历史退出补采；账号、渠道和应用版本来自上次进程快照，系统版本和 ABI 为本次采集环境。"
                                    },
                                )
                            }
                            // Without a matched session, the context is the current one with the
                            // user id retained from the last login.
                            val alertContext = matchedSession?.context ?: manager.currentContext().copy(userId = retainedUserId)
                            // The report id starts with exit_, so repeated attempts for one exit
                            // share the same id. The exit is marked seen only when record
                            // succeeds.
                            if (manager.record(
                                    type,
                                    trace,
                                    details,
                                    context = alertContext,
                                    thread = null,
                                    saveAlert = generatedAlert,
                                    metadata = previousMetadata,
                                    reportId = "exit_$exitId",
                                )
                            ) {
                                seen += exitId
                                manager.crashState.encode("seen_exits", seen.toSet())
                            }
                        }
                    }
            } catch (e: Exception) {
                Log.w(TAG, "Previous exit capture unavailable: ${e.javaClass.simpleName}")
            }
        }

        /**
         * Finds system exit records that may belong to the renderer behind a WebView callback. The
         * nearest three, ordered by time distance, are described together with their traces.
         */
        fun collectRendererExit(context: Context, event: WebViewExitEvent): WebViewExitEvidence {
            return try {
                val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                val exits = activityManager.getHistoricalProcessExitReasons(context.packageName, 0, 64)
                val candidates = exits.filter {
                    WebViewExitCapture.isCandidate(it.processName, event.provider, it.timestamp, event.timestamp)
                }.sortedBy { kotlin.math.abs(it.timestamp - event.timestamp) }
                // The evidence counts as exact-like only when 1 to 3 candidates exist and every
                // trace shown is usable. For example, four candidates make it false from the
                // start.
                var exactLike = candidates.isNotEmpty() && candidates.size <= 3
                val text = if (candidates.isEmpty()) {
                    "trace unavailable: no renderer exit visible in host history within callback -10s/+2s; system may omit or evict isolated-process records"
                } else buildString {
                    appendLine("candidateCount: ${candidates.size}; association=provider/process name + time window; callback renderer PID is unavailable")
                    candidates.take(3).forEach { candidate ->
                        appendLine("process: ${candidate.processName} (${candidate.pid})")
                        appendLine("exitTime: ${CrashLogText.formatTime(candidate.timestamp)}; deltaMs: ${candidate.timestamp - event.timestamp}")
                        appendLine("reason: ${candidate.reason}; statusOrSignal: ${candidate.status}; importance: ${candidate.importance}")
                        appendLine("realUid: ${candidate.realUid}; packageUid: ${candidate.packageUid}")
                        appendLine("last sampled memory (not exact crash memory): pss=${candidate.pss} KiB; rss=${candidate.rss} KiB")
                        appendLine("description: ${candidate.description}")
                        if (candidate.reason != ApplicationExitInfo.REASON_CRASH_NATIVE) {
                            appendLine("trace source: system trace, possibly from an earlier ANR; not necessarily the renderer crash stack")
                        }
                        val section = readTrace(candidate)
                        exactLike = exactLike && !section.startsWith("trace unavailable") &&
                            !section.startsWith("native trace exceeds") &&
                            !section.contains("native backtrace unavailable") &&
                            section.isNotBlank()
                        // Each trace is capped at 20480, and the complete text is sanitized and
                        // capped at 64512 below.
                        append(CrashLogText.limit(section, 20480))
                        appendLine()
                    }
                    if (candidates.size > 3) appendLine("[additional renderer candidates omitted: limit 3]")
                }
                WebViewExitEvidence(
                    CrashLogText.limit(CrashLogText.sanitize(text), 64512),
                    exactLike,
                )
            } catch (e: Exception) {
                // A failed query returns text only, and the second argument is left to its
                // default.
                WebViewExitEvidence(
                    "trace unavailable: system exit query failed (${e.javaClass.simpleName})",
                )
            }
        }
    }

    companion object {
        private const val TAG = "CrashManager"
        private const val PREFIX = "[CrashLog] "

        /**
         * Kotlin lazy is synchronized by default, so concurrent callers receive the same instance.
         */
        private val sharedInstance: CrashManager by lazy { CrashManager() }

        @Singleton
        @JvmStatic
        fun getInstance(): CrashManager = sharedInstance

        /**
         * Stores last_process, last_user_id and seen_exits under the crash_log id.
         */
        private fun openCrashState(): MMKV {
            return MMKV.mmkvWithID("crash_log")
        }

        private fun markAlertSaved(
            context: CrashAlertContext,
            current: CrashSession,
        ): CrashSession = current.copy(context = context, javaAlertSaved = true)

        private fun onAlertDeferred(throwable: Throwable) {
            Log.w(TAG, "Crash alert deferred: ${throwable.javaClass.simpleName}")
        }

        /**
         * Unlike the other deferral callbacks, this one takes an Exception and passes its text
         * through LogUtil instead of android.util.Log.
         */
        private fun onUploadDeferred(exception: Exception) {
            LogUtil.dx("[CrashUpload] deferred: ${exception.javaClass.simpleName}")
        }

        private fun onImmediateUploadDeferred(throwable: Throwable) {
            Log.w(TAG, "Immediate crash log upload deferred: ${throwable.javaClass.simpleName}")
        }

        private fun onWebViewCaptureDeferred(throwable: Throwable) {
            Log.w(TAG, "WebView evidence capture deferred: ${throwable.javaClass.simpleName}")
        }

        /**
         * Used only by testCrash.
         */
        private fun throwTestCrash(): Nothing {
            throw IllegalStateException("CRASH_TEST: manual Java crash for log/crash verification")
        }
    }
}
