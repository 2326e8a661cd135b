package com.talrera.compose.net;

import java.io.File;

/** Callbacks of ComposeManager.download; override the ones needed. */
public abstract class HttpDownloadAdapter {
    public void onDownloadSuccess(File file) {
    }

    /** cached: the file was already there and nothing was fetched. */
    public void onDownloadSuccess(File file, boolean cached) {
        onDownloadSuccess(file);
    }

    public void onDownloadFail(File file, Throwable e) {
    }
}
