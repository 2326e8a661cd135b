/*
 * Holds the user and device facts for one crash alert and turns them, together with a reason
 * derived from the crash text, into the parameter map that gets saved and delivered.
 */
package com.talrera.compose.crash

import androidx.annotation.Keep

@Keep
data class CrashAlertContext(
    val userId: String,
    val appname: String,
    val downfrom: String,
    val version: String,
    val deviceModel: String,
    val os: String,
) {
    /**
     * The seven keys match the names the store demands when reading an alert back, so renaming one
     * here makes every saved alert unreadable.
     */
    fun parameters(text: String): Map<String, String> = linkedMapOf(
        "user_id" to userId,
        "appname" to appname,
        "downfrom" to downfrom,
        "version" to version,
        "device_model" to deviceModel,
        "os" to os,
        "reason" to CrashLogText.reason(text),
    )
}
