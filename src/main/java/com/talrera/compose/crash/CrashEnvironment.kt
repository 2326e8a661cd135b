package com.talrera.compose.crash

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import com.talrera.compose.main.ComposeManager

/** Runtime facts for crash reporting; version and debuggable flag are read once, the upload URL lazily. */
internal class CrashEnvironment(
    val context: Context,
    private val adapterProvider: () -> CrashAdapter,
) {
    /**
     * Creates a service from the adapter's current retrofit on every access.
     */
    val api: CrashApiService
        get() = adapterProvider().retrofit.create(CrashApiService::class.java)

    /**
     * Falls back to the package name when the adapter's name is blank.
     */
    val appName: String
        get() = adapterProvider().appName.ifBlank { context.packageName }

    val userId: String
        get() = adapterProvider().userId

    /**
     * Yields an empty string if the package info cannot be read.
     */
    val version: String = runCatching {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty()
    }.getOrDefault("")

    val debuggable: Boolean =
        context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    val channel: String
        get() = ComposeManager.channel.orEmpty()

    private val uploadUrlLazy: Lazy<String> = lazy { resolveUploadUrl(context) }

    val uploadUrl: String
        get() = uploadUrlLazy.value

    companion object {
        fun resolveUploadUrl(context: Context): String {
            // A run pointed at a backend (-Dquzhua.api, as AppConfig reads it) takes its upload token there too.
            System.getProperty("quzhua.api")?.takeIf { it.isNotBlank() }?.let { return it.removeSuffix("/") + "/upload_key" }
            val metaUrl = runCatching {
                val applicationInfo = context.packageManager.getApplicationInfo(
                    context.packageName,
                    PackageManager.GET_META_DATA,
                )
                // Turns an escaped "&amp;" back into "&" so query separators survive.
                applicationInfo.metaData?.getString("LOG_UPLOAD_URL")?.replace("&amp;", "&")
            }.getOrNull()
            // Missing, blank or unreadable metadata falls back to the default URL.
            return metaUrl?.takeIf { it.isNotBlank() } ?: "https://uploads.example/upload_key"
        }
    }
}
