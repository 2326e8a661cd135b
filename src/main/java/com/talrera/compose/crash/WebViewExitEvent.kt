package com.talrera.compose.crash

/** A WebView renderer exit as seen in onRenderProcessGone, persisted while system evidence is gathered. */
data class WebViewExitEvent(
    val id: String,
    val timestamp: Long,
    val hostPid: Int,
    val provider: String,
    val context: CrashAlertContext,
    val summary: String,
    val details: String,
    val metadata: Map<String, String>,
    val didCrash: Boolean,
    val logcat: String = "",
    val lastEvidence: String? = null,
)

/** System exit records found for a renderer exit; [hasTrace] when they hold a usable trace. */
data class WebViewExitEvidence(val text: String, val hasTrace: Boolean = false)
