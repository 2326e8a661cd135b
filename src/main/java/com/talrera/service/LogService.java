/*
 * Appends timestamped lines to a per-day file under the app's files/logs directory. Every write is
 * queued on one background thread, so callers never wait on disk.
 */
package com.talrera.service;

import android.content.Context;

import com.talrera.module.app.App;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The app's own log: timestamped lines appended to files/logs/<day>.log, one writer thread. */
public final class LogService {
    /**
     * A single thread runs writes in submission order, so lines keep their call order and never
     * interleave.
     */
    private static final ExecutorService WRITER = Executors.newSingleThreadExecutor();

    private LogService() {
    }

    public static void writeLog(Context context, String msg) {
        if (context == null) return;
        File dir = new File(context.getApplicationContext().getFilesDir(), "logs");
        // The time is taken on the caller's thread, so the day file and timestamp reflect the
        // call, not when the queued write runs.
        long now = System.currentTimeMillis();
        WRITER.execute(() -> {
            dir.mkdirs();
            // A new SimpleDateFormat is built per write because the class is not thread-safe.
            File file = new File(dir, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(now)) + ".log");
            try (Writer out = new FileWriter(file, true)) {
                out.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date(now)) + " " + msg + "\n");
            } catch (IOException ignored) {
                // the log is best effort
            }
        });
    }

    /**
     * Uses the application context; when App.mContext is null, nothing is written.
     */
    public static void writeLogx(String msg) {
        writeLog(App.mContext, msg);
    }
}
