/*
 * Runs CrashManager against an in-process HTTP server on loopback that answers three kinds of
 * request. upload_key hands out a token, the root path plays the storage's form upload and echoes
 * the key field, and any other path acts as the crash API answering apiCode. Each request's path
 * and decoded text are kept in requests and read back through received. install builds a fresh
 * manager by reflection, installs it and waits on its two executors before a test acts. Files land
 * under the app's no-backup directory, and await polls with the main looper idled until a value
 * appears or 20 s pass.
 */
package com.talrera.compose.crash

import android.app.Application
import android.os.Looper
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import com.talrera.compose.util.LogUtil
import com.tencent.mmkv.MMKV
import de.greenrobot.event.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import standin.StandIns
import java.io.File
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService

/**
 * The collector's jobs, against a backend on loopback: upload token, storage put and the crash API.
 * A plain Application, so that only each test's own collector is installed (App installs the shared one).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CrashManagerTest {
    private class Request(val path: String, val text: String)

    /**
     * A concurrent list, since the server's handler thread appends while the test thread reads.
     */
    private val requests = CopyOnWriteArrayList<Request>()
    /** What the crash API answers: 1 acknowledges. */
    @Volatile
    private var apiCode = 1
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { exchange ->
            val raw = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val path = exchange.requestURI.path
            // Query and body are joined with & and URL-decoded together, so asserts can match a
            // form field whichever part carried it.
            requests += Request(path, URLDecoder.decode(exchange.requestURI.rawQuery.orEmpty() + "&" + raw, "UTF-8"))
            val reply = when (path) {
                "/upload_key" -> """{"code":1,"token":"ak:sign:$POLICY"}"""
                // The storage answers a form upload with the key it stored the file under.
                "/" -> """{"key":"${Regex("name=\"key\"[\\s\\S]*?\\r\\n\\r\\n([^\\r]*)").find(raw)!!.groupValues[1]}"}"""
                else -> """{"code":$apiCode}"""
            }.toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(200, reply.size.toLong())
            exchange.responseBody.use { it.write(reply) }
        }
        start()
    }
    /**
     * The port the system chose for port 0.
     */
    private val base = "http://127.0.0.1:${server.address.port}/"
    /**
     * The manager reads retrofit and userId from its own threads while tests change them, hence
     * the volatile fields.
     */
    private val adapter = object : CrashAdapter {
        @Volatile
        override var retrofit: Retrofit =
            Retrofit.Builder().baseUrl(base).addConverterFactory(GsonConverterFactory.create()).build()
        override val appName = "quzhua"
        @Volatile
        override var userId = ""
    }
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Saved so that tearDown puts back whatever handler was there before a test replaced it.
     */
    private val originalHandler = Thread.getDefaultUncaughtExceptionHandler()
    private lateinit var manager: CrashManager

    @Before
    fun setUp() {
        MMKV.initialize(app)
        // Points the manifest's LOG_UPLOAD_URL metadata at this server's upload_key path.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
            .applicationInfo.metaData.putString("LOG_UPLOAD_URL", base + "upload_key")
    }

    /** A collector of its own for each test, installed the way App installs the shared one. */
    private fun install(user: String) {
        adapter.userId = user
        // The constructor is private; reflection gives each test a new instance rather than a
        // shared one.
        manager = CrashManager::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        manager.registerCrash(app)
        manager.setAdapter(adapter)
        // Lets the start-up pass (previous exits, then the alert retry) finish first.
        for (name in listOf("worker", "alertWorker")) {
            (CrashManager::class.java.getDeclaredField(name).apply { isAccessible = true }.get(manager) as ExecutorService)
                .submit {}.get()
        }
    }

    @After
    fun tearDown() {
        // Unregistering keeps a finished test's manager from receiving the next test's events.
        if (::manager.isInitialized) EventBus.getDefault().unregister(manager)
        Thread.setDefaultUncaughtExceptionHandler(originalHandler)
        // stop(0) ends the server without waiting for open exchanges.
        server.stop(0)
    }

    private fun files(dir: String, ext: String) = File(app.noBackupFilesDir, dir).listFiles().orEmpty().filter { it.extension == ext }

    private fun received(path: String) = requests.filter { it.path == path }.map { it.text }

    /** Waits (running the main looper) until [value] gives something. */
    private fun <T> await(value: () -> T?): T {
        // A 20 s deadline; the failure message lists the paths received so far.
        val end = System.currentTimeMillis() + 20_000
        while (true) {
            value()?.let { return it }
            check(System.currentTimeMillis() < end) { "timed out; requests: ${requests.map { it.path }}" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun anUncaughtExceptionIsReportedWithItsAlertBeforeThePreviousHandler() {
        var handed: Throwable? = null
        // This handler stands for the one present before install; the manager has to pass the
        // crash on to it.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> handed = e }
        install("u1")
        val crash = IllegalStateException("boom")
        // join returns only after the uncaught-exception handling has finished, so the asserts
        // below need no polling.
        Thread({ throw crash }, "game-loop").apply { start(); join() }

        assertSame(crash, handed)
        val report = received("/").single()
        assertTrue(report.contains("# CRASH TYPE: JAVA_CRASH") && report.contains("# CRASH THREAD: game-loop"))
        assertTrue(report.contains("java.lang.IllegalStateException: boom"))
        // The storage key comes from the token request and must reappear unchanged in the
        // reportLog call.
        val key = Regex("key=(log/[^&]+)").find(received("/upload_key").single())!!.groupValues[1]
        assertTrue(received("/crash/reportLog").single().contains("user_id=u1&appname=quzhua&os=Android&key=$key"))
        assertTrue(received("/crash/reportCrash").single().contains("reason=java.lang.IllegalStateException: boom"))
        // Once both reports are acknowledged, nothing is left on disk.
        assertTrue(files("crash_logs", "txt").isEmpty() && files("crash_alerts", "alert").isEmpty())
    }

    @Test
    fun whatTheApiRefusedIsSentAgainAtLoginWithoutASecondFileUpload() {
        Thread.setDefaultUncaughtExceptionHandler { _, _ -> }
        install("u1")
        // Code 0 makes the API refuse, so the log and its alert stay on disk for a retry.
        apiCode = 0
        Thread { throw IllegalStateException("refused") }.apply { start(); join() }
        assertEquals(1, files("crash_logs", "txt").size)
        assertEquals(1, files("crash_alerts", "alert").size)

        apiCode = 1
        manager.onLoginSuccess("u1")
        await { (files("crash_logs", "txt").isEmpty() && files("crash_alerts", "alert").isEmpty()).takeIf { it } }
        // Still one storage upload: the retry at login only repeats the two API calls.
        assertEquals(1, received("/").size)
        assertEquals(2, received("/crash/reportLog").size)
        assertEquals(2, received("/crash/reportCrash").size)
    }

    @Test
    fun aCaughtExceptionIsLoggedRedactedWithoutAlert() {
        install("u1")
        // Caught exceptions and LogUtil lines make no request, as the last assert checks; await
        // waits until the login line has reached the file.
        manager.recordException("pay", IOException("GET https://api.example/pay?order=7 failed, token=t0ken"))
        manager.recordException("pay", IOException("refused Authorization: Bearer b3arer\nsent Cookie: theme=dark; ck=c00kie"))
        LogUtil.dx("login ok password=hunter2")

        val text = await { files("crash_logs", "txt").joinToString { it.readText() }.takeIf { "login" in it } }
        assertTrue(text.contains("# CRASH TYPE: CAUGHT_EXCEPTION") && text.contains("scene: pay"))
        // Query strings are cut after ?, and token, password, bearer and cookie values are masked
        // or left out.
        assertTrue(text.contains("https://api.example/pay?[redacted]") && text.contains("token=[redacted]"))
        assertTrue(text.contains("login ok password=[redacted]"))
        assertFalse(text.contains("order=7") || text.contains("t0ken") || text.contains("hunter2"))
        assertFalse(text.contains("b3arer") || text.contains("c00kie"))
        assertTrue(files("crash_alerts", "alert").isEmpty() && requests.isEmpty())
    }

    @Test
    fun storedLogsUploadAfterTheirOwnUsersLogin() {
        install("u1")
        LogUtil.dx("first user's line")
        // Each line is tied to the user id current when it was written, so changing it splits the
        // log between two users.
        adapter.userId = "u2"
        LogUtil.dx("second user's line")
        manager.onLoginSuccess("u2")

        val upload = await { received("/").singleOrNull() }
        assertTrue(upload.contains("second user's line") && !upload.contains("first user's line"))
        assertTrue(await { received("/crash/reportLog").singleOrNull() }.contains("user_id=u2"))
        // Waits until the upload has removed u2's part, leaving one file that holds only u1's
        // line.
        val left = await { files("crash_logs", "txt").singleOrNull()?.takeIf { "second" !in it.readText() } }
        assertTrue(left.readText().contains("first user's line"))

        adapter.userId = "u1"
        manager.onLoginSuccess("u1")
        assertTrue(await { received("/crash/reportLog").getOrNull(1) }.contains("user_id=u1"))
        await { files("crash_logs", "txt").isEmpty().takeIf { it } }
        assertEquals(2, received("/").size)
    }

    @Test
    fun aRendererCrashIsRecordedAndAlerted() {
        install("u1")
        // The crash flag makes this exit both uploaded and alerted; a record of it also stays as a
        // JSON file.
        manager.recordWebViewExit(true, 2, 1, "currentPage: https://h5.example/pay?token=abc")

        val report = await { received("/").singleOrNull() }
        assertTrue(report.contains("# CRASH TYPE: WEBVIEW_RENDERER_EXIT") && report.contains("WebView renderer crashed"))
        assertTrue(report.contains("currentPage: https://h5.example/pay?[redacted]"))
        assertTrue(await { received("/crash/reportCrash").singleOrNull() }.contains("reason=WebView renderer crashed"))
        assertEquals(1, files("webview_exits", "json").size)
    }

    @Test
    fun crashLogsReachTheStandInStorageAndAreReportedOnceItsTokenIsGiven() {
        StandIns(StandIns.DEFAULT_DATA, 0, -1).use { servers ->
            // The run's backend setting wins over the manifest's LOG_UPLOAD_URL (this test's own server).
            System.setProperty("quzhua.api", servers.backend.url())
            try {
                adapter.retrofit = adapter.retrofit.newBuilder().baseUrl(servers.backend.url()).build()
                Thread.setDefaultUncaughtExceptionHandler { _, _ -> }
                install("u1")
                // A refused token keeps the first crash's log on disk and uploads nothing.
                servers.state.setAnswer("upload_key", JsonParser.parseString("""{"code":0,"msg":"refused"}"""))
                Thread { throw IllegalStateException("first") }.apply { start(); join() }
                assertEquals(1, files("crash_logs", "txt").size)
                assertTrue(servers.state.reportedLogs().isEmpty())

                servers.state.setAnswer("upload_key", JsonParser.parseString("""{"code":200,"token":""}"""))
                Thread { throw IllegalStateException("second") }.apply { start(); join() }
                val second = servers.state.reportedLogs().single()
                assertTrue(String(servers.state.file(second)).contains("IllegalStateException: second"))

                // Login retries the stored first log, which becomes the last one reported.
                manager.onLoginSuccess("u1")
                await { files("crash_logs", "txt").isEmpty().takeIf { it } }
                val first = servers.state.reportedLogs().last()
                assertTrue(String(servers.state.file(first)).contains("IllegalStateException: first"))
                // This class's own server received nothing, so the backend setting won over the
                // metadata URL.
                assertTrue(requests.isEmpty())
            } finally {
                System.clearProperty("quzhua.api")
            }
        }
    }

    private companion object {
        /**
         * URL-safe Base64 of a JSON policy whose deadline is an hour from now, sent as the third
         * part of the token the server hands out.
         */
        val POLICY: String = Base64.getUrlEncoder().encodeToString(
            """{"scope":"imeach","deadline":${System.currentTimeMillis() / 1000 + 3600}}""".toByteArray(),
        )
    }
}
