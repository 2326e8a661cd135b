package com.talrera.compose.crash

/** The outcome of ComposeManager.upload. */
interface UploadListener {
    fun onSuccess()
    fun onError(cause: Throwable)
}
