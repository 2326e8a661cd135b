/*
 * Holds messages for one scope at a time. Adding under a different scope discards the earlier
 * messages, and snapshot returns them joined by newlines only for the matching scope.
 */
package com.talrera.compose.crash

import java.util.ArrayDeque

/** Keeps a bounded list of recent, truncated breadcrumbs for the current scope. */
internal class CrashBreadcrumbs {
    private val crumbs = ArrayDeque<String>()
    private var scope = ""

    @Synchronized
    fun add(scope: String, message: String) {
        if (this.scope != scope) {
            crumbs.clear()
            this.scope = scope
        }
        // Each message is sanitized and cut to 768 characters. Once more than 12 are held, the
        // oldest are dropped.
        crumbs.addLast(CrashLogText.sanitize(message).take(768))
        while (crumbs.size > 12) crumbs.removeFirst()
    }

    @Synchronized
    fun snapshot(scope: String): String =
        if (this.scope == scope) crumbs.joinToString("\n") else ""
}
