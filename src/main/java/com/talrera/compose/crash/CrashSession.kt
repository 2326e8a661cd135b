package com.talrera.compose.crash

/** One launch of the main process, kept (as JSON) so that the next launch can tie a system exit record to it. */
data class CrashSession(
    val pid: Int,
    val startedAt: Long,
    val context: CrashAlertContext,
    val javaAlertSaved: Boolean = false,
    val webViewSnapshots: Map<String, String>? = null,
) {
    /** True when the exit of [pid] at [exitTimestamp] happened in this session, before the next launch began. */
    fun matches(pid: Int, exitTimestamp: Long, nextLaunchStart: Long): Boolean =
        pid == this.pid && exitTimestamp in startedAt until nextLaunchStart
}
