/*
 * Keeps a single lazily created instance whose error report URL and log level are set through
 * plain setters.
 */
package com.telbero.android.lib.controller;

import android.content.Context;

/**
 * Keeps where errors are reported to and from which log level on.
 */
public class SGErrorLogger {
    private static SGErrorLogger instance;
    private String errorReportUrl;
    /**
     * Stays 0 until setLogLevel is called.
     */
    private int logLevel;

    public static synchronized SGErrorLogger getInstance(Context context) {
        if (instance == null) {
            instance = new SGErrorLogger();
        }
        return instance;
    }

    public void setErrorReportUrl(String errorReportUrl) {
        this.errorReportUrl = errorReportUrl;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }
}
