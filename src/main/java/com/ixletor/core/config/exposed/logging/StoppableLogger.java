package com.ixletor.core.config.exposed.logging;

import com.ixletor.core.config.exposed.util.LoggerUtils;

import java.util.Map;

import org.apache.commons.lang3.Validate;

/**
 * An {@link ILogger} decorator that performs log level filtering.
 * <p>
 * Calls to the info, warn, error and perf methods are passed to the decorated logger only if the method's level is the same as or higher than this
 * logger's log level. They are always passed to the user logger, if one is set.
 * <p>
 * Calls to the verbose and debug methods are ignored.
 * 
 */
public class StoppableLogger implements ILogger
{
    // default to log everything
    private LogLevel mLogLevel = LogLevel.ALL;

    private final ILogger mLogger;

    /**
     * @param logger
     *            The logger that will perform actual logging if logger is enabled.
     * @throws NullPointerException
     *             if logger is null.
     */
    public StoppableLogger(final ILogger logger)
    {
        Validate.notNull(logger, "logger");
        mLogger = logger;
    }

    /**
     * @return the logger's log level.
     */
    public LogLevel getLogLevel()
    {
        return mLogLevel;
    }

    /**
     * @param logLevel
     *            The level to set the logger's log level to.
     * @throws NullPointerException
     *             if logLevel is null;
     */
    public void setLogLevel(final LogLevel logLevel)
    {
        Validate.notNull(logLevel, "logLevel");
        // Applies to calls made after this one. v and d stay ignored at any level.
        mLogLevel = logLevel;
    }

    @Override
    public void v(String msg, Object... args)
    {
        // Verbose and debug calls reach neither logger, because both branches are empty.
        if (LogLevel.VERBOSE.getLevel() >= mLogLevel.getLevel())
        {
        }

        ILogger userLogger = LoggerUtils.getUserLogger(mLogger);
        if (userLogger != null)
        {
        }
    }

    @Override
    public void d(String msg, Object... args)
    {
        if (LogLevel.DEBUG.getLevel() >= mLogLevel.getLevel())
        {

        }

        ILogger userLogger = LoggerUtils.getUserLogger(mLogger);
        if (userLogger != null)
        {

        }
    }

    @Override
    public void i(String msg, Object... args)
    {
        // Passes when the method's level is at or above mLogLevel. A higher configured level
        // filters lower methods out of mLogger only.
        if (LogLevel.INFO.getLevel() >= mLogLevel.getLevel())
        {
            mLogger.i(msg, args);
        }

        // The user logger is looked up on every call and receives the message regardless of
        // mLogLevel, so level filtering never applies to it.
        ILogger userLogger = LoggerUtils.getUserLogger(mLogger);
        if (userLogger != null)
        {
            userLogger.i(msg, args);
        }
    }

    @Override
    public void w(String msg, Object... args)
    {
        if (LogLevel.WARN.getLevel() >= mLogLevel.getLevel())
        {
            mLogger.w(msg, args);
        }

        ILogger userLogger = LoggerUtils.getUserLogger(mLogger);
        if (userLogger != null)
        {
            userLogger.w(msg, args);
        }
    }

    @Override
    public void e(String msg, Object... args)
    {
        if (LogLevel.ERROR.getLevel() >= mLogLevel.getLevel())
        {
            mLogger.e(msg, args);
        }

        ILogger userLogger = LoggerUtils.getUserLogger(mLogger);
        if (userLogger != null)
        {
            userLogger.e(msg, args);
        }
    }

    @Override
    public void p(String perf, Map<String, Object> customDimensions, String message, Object... args)
    {
        if (LogLevel.PERF.getLevel() >= mLogLevel.getLevel())
        {
            // Message and args are forwarded unformatted. Any formatting is left to the loggers
            // that receive them.
            mLogger.p(perf, customDimensions, message, args);
        }

        ILogger userLogger = LoggerUtils.getUserLogger(mLogger);
        if (userLogger != null)
        {
            userLogger.p(perf, customDimensions, message, args);
        }
    }

    @Override
    public ILogger getDecorated()
    {
        return mLogger;
    }
}
