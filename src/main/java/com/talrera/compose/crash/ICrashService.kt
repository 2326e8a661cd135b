/*
 * Covers setup through registerCrash and setAdapter, manual reports of exceptions and WebView
 * renderer exits with optional snapshots, and the login that onLoginSuccess signals.
 */
package com.talrera.compose.crash

import android.content.Context

/** The crash collector as the host app sees it; CrashManager.getInstance() implements it. */
interface ICrashService {
    fun registerCrash(context: Context?)
    fun setAdapter(adapter: CrashAdapter)
    fun testCrash(): Boolean
    fun recordException(scene: String, throwable: Throwable)
    fun recordMainWebViewExit(didCrash: Boolean, priorityAtExit: Int, exitCount: Int)
    /**
     * Same as the overload above, plus a snapshot string.
     */
    fun recordMainWebViewExit(didCrash: Boolean, priorityAtExit: Int, exitCount: Int, snapshot: String)
    fun recordWebViewExit(didCrash: Boolean, priorityAtExit: Int, exitCount: Int, snapshot: String)
    fun recordWebViewSnapshot(key: String, snapshot: String)
    fun onLoginSuccess(userId: String)
}
