/*
 * Reports uncaught exceptions over HTTP before the process goes down. uncaughtException turns the
 * throwable into its printed stack trace, posts it from a helper thread, waits a bounded time and
 * then forwards the same thread and throwable to the handler that was default when the single
 * instance was created. The report URL must be set before a crash, as it is read only while
 * sending.
 */
package com.telbero.android.lib.controller;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends each uncaught exception with its stack trace as a POST to the crash report URL, then hands
 * it on to the handler that was the default before this one.
 */
public class SGCrashHandler implements Thread.UncaughtExceptionHandler {
    private static SGCrashHandler instance;
    /**
     * Read once at construction, so registering this instance as the default afterwards does not
     * make it its own predecessor.
     */
    private final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    private String crashReportUrl;

    public static synchronized SGCrashHandler getInstance(Context context) {
        if (instance == null) {
            instance = new SGCrashHandler();
        }
        return instance;
    }

    public void setCrashReportUrl(String crashReportUrl) {
        this.crashReportUrl = crashReportUrl;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        StringWriter stackTrace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(stackTrace));
        final String report = stackTrace.toString();
        // The crashing thread may be the main thread, where Android allows no network access.
        Thread sender = new Thread(() -> send(report));
        sender.start();
        try {
            // Waits at most 5000 ms, so an unreachable server delays the earlier handler by at
            // most five seconds rather than holding up the crash.
            sender.join(5000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }

    private void send(String report) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(crashReportUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            OutputStream body = connection.getOutputStream();
            body.write(report.getBytes("UTF-8"));
            body.close();
            // Reading the response code makes the request complete; the status itself is ignored.
            connection.getResponseCode();
            connection.disconnect();
        } catch (IOException e) {
            Log.e("SGCrashHandler", "crash report not sent to " + crashReportUrl, e);
        }
    }
}
