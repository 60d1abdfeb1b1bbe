/*
 * Wraps another logger and adds the thread name to the message of every level, performance logs
 * included. The arguments are passed on unchanged.
 */
package com.ixletor.core.config.exposed.logging;

import java.util.Map;

import org.apache.commons.lang3.Validate;

/**
 * Adds the calling thread's name to each message: the format gets the thread name as its first
 * argument and the message as its second, e.g. "%2$s\t(%1$s)" gives "message\t(main)".
 */
public class ThreadLogger implements ILogger {

    private final ILogger mLogger;
    private final String mFormat;

    /**
     * Both arguments are checked with Validate.notNull, which throws NullPointerException. A
     * format that does not fit two arguments is only found at the first log call.
     */
    public ThreadLogger(final ILogger logger, final String format) {
        Validate.notNull(logger, "logger");
        Validate.notNull(format, "format");
        mLogger = logger;
        mFormat = format;
    }

    @Override
    public void v(String message, Object... args) {
        mLogger.v(addThread(message), args);
    }

    @Override
    public void d(String message, Object... args) {
        mLogger.d(addThread(message), args);
    }

    @Override
    public void i(String message, Object... args) {
        mLogger.i(addThread(message), args);
    }

    @Override
    public void w(String message, Object... args) {
        mLogger.w(addThread(message), args);
    }

    @Override
    public void e(String message, Object... args) {
        mLogger.e(addThread(message), args);
    }

    @Override
    public void p(String perf, Map<String, Object> customDimensions, String message, Object... args) {
        mLogger.p(perf, customDimensions, addThread(message), args);
    }

    @Override
    public ILogger getDecorated() {
        // Lets code walk the decorator chain down to AndroidLogger, whose getDecorated returns
        // null.
        return mLogger;
    }

    private String addThread(String message) {
        // The message goes in as a value, so its own specifiers survive for the wrapped logger to
        // fill from args. For example, "%2$s\t(%1$s)" on thread main turns "x=%d" into
        // "x=%d\t(main)".
        return String.format(mFormat, Thread.currentThread().getName(), message);
    }
}
