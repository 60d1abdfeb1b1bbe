package com.ixletor.core.config.exposed.logging;

import android.util.Log;

import java.util.Map;

/**
 * Bottom of the logger chain: writes to the Android log under one tag. It also holds the user
 * logger that StoppableLogger finds through LoggerUtils.getUserLogger.
 */
public class AndroidLogger implements ILogger {

    private final String mTag;

    private volatile ILogger mUserLogger;

    public AndroidLogger(String tag, ILogger userLogger) {
        mTag = tag;
        mUserLogger = userLogger;
    }

    public ILogger getUserLogger() {
        return mUserLogger;
    }

    public void setUserLogger(ILogger userLogger) {
        mUserLogger = userLogger;
    }

    @Override
    public void v(String message, Object... args) {
        Log.v(mTag, format(message, args));
    }

    @Override
    public void d(String message, Object... args) {
        Log.d(mTag, format(message, args));
    }

    @Override
    public void i(String message, Object... args) {
        Log.i(mTag, format(message, args));
    }

    @Override
    public void w(String message, Object... args) {
        Log.w(mTag, format(message, args));
    }

    @Override
    public void e(String message, Object... args) {
        Log.e(mTag, format(message, args));
    }

    @Override
    public void p(String perf, Map<String, Object> customDimensions, String message, Object... args) {
        Log.i(mTag, perf + " " + customDimensions + " " + format(message, args));
    }

    private static String format(String message, Object... args) {
        if (message == null || args == null || args.length == 0) {
            return message;
        }
        try {
            return String.format(message, args);
        } catch (RuntimeException e) {
            // A message that is not a valid format for its arguments is logged as given.
            return message;
        }
    }

    @Override
    public ILogger getDecorated() {
        return null;
    }
}
