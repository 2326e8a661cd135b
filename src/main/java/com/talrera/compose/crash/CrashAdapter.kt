package com.talrera.compose.crash

import retrofit2.Retrofit

/** What the host app lends the collector; each member is read again on every use, so userId follows the login. */
interface CrashAdapter {
    val retrofit: Retrofit
    val appName: String
    val userId: String
}
