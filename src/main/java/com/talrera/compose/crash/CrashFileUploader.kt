/*
 * Fetches an upload token for a pending crash file from a token endpoint, then passes the file,
 * token and shared time budget to the key resolver and checks the key it returns. The same budget
 * bounds the token request and is handed on to the resolver.
 */
package com.talrera.compose.crash

import com.google.gson.Gson
import com.talrera.compose.bean.QiniuInfo
import java.io.IOException
import java.net.Proxy
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request

internal class CrashFileUploader(
    private val uploadUrl: String,
    private val keyResolver: (CrashLogStore.Pending, String, CrashUploadBudget) -> String,
    private val client: OkHttpClient = OkHttpClient.Builder()
        .proxy(Proxy.NO_PROXY)
        .connectTimeout(2, TimeUnit.SECONDS)
        .readTimeout(2, TimeUnit.SECONDS)
        .writeTimeout(2, TimeUnit.SECONDS)
        .build(),
) {

    fun upload(pending: CrashLogStore.Pending, budget: CrashUploadBudget) {
        // A malformed uploadUrl throws IllegalStateException before any request is made.
        val uploadHttpUrl = uploadUrl.toHttpUrlOrNull() ?: error("Invalid crash upload URL")
        val url = uploadHttpUrl.newBuilder()
            .addQueryParameter("type", "PhotoServlet")
            .addQueryParameter("ext", "")
            .addQueryParameter("bucket", "imeach")
            .addQueryParameter("key", pending.key)
            .addQueryParameter("filePath", pending.file.absolutePath)
            .build()
        val info = client.newCall(Request.Builder().url(url).get().build()).apply {
            // The whole call, including reading the body, is bounded by a timeout taken from the
            // shared budget, on top of the client's 2-second connect, read and write limits.
            timeout().timeout(budget.remainingMillis(2_000), TimeUnit.MILLISECONDS)
        }.execute().use { response ->
            if (!response.isSuccessful) throw IOException("Crash token HTTP ${response.code}")
            Gson().fromJson(response.body?.string(), QiniuInfo::class.java)
        }
        // Only codes 1 or 200 with a non-blank token pass; a null parse result also ends here as
        // IOException.
        val token = info
            ?.takeIf { it.code in setOf(1, 200) }
            ?.token
            ?.takeIf { it.isNotBlank() }
            ?: throw IOException("Crash token not acknowledged")
        budget.remainingMillis()
        val resolvedKey = keyResolver(pending, token, budget)
        // Any key other than the pending one is treated as failure.
        if (resolvedKey != pending.key) error("Unexpected uploaded crash file key")
    }
}
