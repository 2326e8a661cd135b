/*
 * Two process-wide executors created once at class load: a single-thread pool that runs tasks one
 * at a time in submission order, and a main-looper Handler exposed as an Executor.
 */
package com.talrera.compose.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's shared executors: one background thread for disk and small blocking work, and the
 * main thread.
 */
public final class AppExecutors {
    /**
     * A long task delays every task queued after it, and this class never shuts the thread down.
     */
    private static final ExecutorService DISK_IO = Executors.newSingleThreadExecutor();
    private static final MainThreadExecutor MAIN_THREAD = new MainThreadExecutor();

    private AppExecutors() {
    }

    public static Executor diskIO() {
        return DISK_IO;
    }

    public static MainThreadExecutor mainThread() {
        return MAIN_THREAD;
    }

    public static final class MainThreadExecutor implements Executor {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }

        /**
         * Waits delayMillis before running; 0 acts like execute.
         */
        public void post(Runnable command, long delayMillis) {
            handler.postDelayed(command, delayMillis);
        }
    }
}
