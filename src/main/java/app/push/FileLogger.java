/*
 * Log sink that stamps each message with the time of the call and queues it on a single writer
 * thread, so lines reach the file in call order. The constructor queues LogFileSetup first, so
 * that task runs before any write; until logFile is set, writes are silently skipped. The priority
 * argument is not used.
 */
package app.push;

import android.content.Context;

import java.io.File;
import java.io.Flushable;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import logging.LogSink;

public final class FileLogger extends LogSink implements Flushable {
    public final ExecutorService executor = Executors.newSingleThreadExecutor(new LogThreadFactory());
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
    public File logFile = null;

    public FileLogger(Context context) {
        this.executor.execute(new LogFileSetup(this, context));
    }

    @Override // logging.LogSink
    public final void log(int priority, String tag, String message) {
        long currentTimeMillis = System.currentTimeMillis();
        LogWriteTask logWriteTask = new LogWriteTask(this, currentTimeMillis, tag, message);
        this.executor.execute(logWriteTask);
    }

    /**
     * Returns once every line queued before the call is in the file: an empty task is queued
     * behind them on the single writer thread and awaited.
     */
    @Override
    public final void flush() {
        try {
            this.executor.submit(() -> { }).get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            timber.log.Timber.w(e, "log flush failed");
        }
    }
}
