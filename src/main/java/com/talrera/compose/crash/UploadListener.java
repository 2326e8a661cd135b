package com.talrera.compose.crash;

/** The outcome of ComposeManager.upload. */
public interface UploadListener {
    void onSuccess();

    void onError(Throwable cause);
}
