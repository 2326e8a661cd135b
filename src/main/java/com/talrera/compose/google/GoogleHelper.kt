package com.talrera.compose.google

import com.talrera.compose.util.LogUtil

/** Stand-in for the Google Play billing helper: no billing service here, so there is no unfinished purchase to deliver. */
object GoogleHelper {
    /** Looks for paid purchases not yet delivered (on reconnect). */
    fun checkOrder() {
        LogUtil.dx("GoogleHelper checkOrder: no unfinished purchase")
    }
}
