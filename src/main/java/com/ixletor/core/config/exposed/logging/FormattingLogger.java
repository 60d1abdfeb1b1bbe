package com.ixletor.core.config.exposed.logging;

import android.util.Log;

import java.util.Arrays;
import java.util.Map;

import org.apache.commons.lang3.Validate;

/**
 * Handles loggers that do not format String.format arguments.
 * <p>
 * Message format may specify logging messages as format strings.
 * 
 */
public class FormattingLogger implements ILogger
{
    private final ILogger logger;

    /**
     * @param logger
     *            The {@link ILogger} that will be decorated.
     * @throws NullPointerException
     *             logger is null
     */
    public FormattingLogger(final ILogger logger)
    {
        Validate.notNull(logger, "logger");
        this.logger = logger;
    }

    /**
     * Formats and discards the message, so argument toString() calls and a trailing Throwable's
     * stack trace are still computed even though nothing is logged.
     */
    @Override
    public void v(String message, Object... args)
    {
        // NOTE: there is currently no associated log level for this, so don't do anything
        formatMessage(message, args);
    }

    /**
     * Same as v: the formatted result is dropped.
     */
    @Override
    public void d(String message, Object... args)
    {
        // NOTE: there is currently no associated log level for this, so don't do anything
        formatMessage(message, args);
    }

    @Override
    public void i(String message, Object... args)
    {
        logger.i(formatMessage(message, args));
    }

    @Override
    public void w(String message, Object... args)
    {
        logger.w(formatMessage(message, args));
    }

    @Override
    public void e(String message, Object... args)
    {
        logger.e(formatMessage(message, args));
    }

    @Override
    public void p(String perf, Map<String, Object> customDimensions, String message, Object... args)
    {
        logger.p(perf, customDimensions, formatMessage(message, args), args);
    }

    @Override
    public ILogger getDecorated()
    {
        return logger;
    }

    /**
     * Handles formatting arguments and any stack traces of Throwables passed in.
     * 
     * @param message
     *            The message to format arguments for.
     * @param args
     *            Arguments to format.
     * @return String containing formatted message and any stack trace of throwable passed in.
     */
    private String formatMessage(final String message, final Object... args)
    {
        String stringToLog = null;

        // Only a Throwable in the last position counts as the exception. It is removed from the
        // format arguments and its stack trace is appended after a newline. A Throwable anywhere
        // else is formatted like any other argument.
        if (args != null && args.length > 0 && args[args.length - 1] instanceof Throwable)
        {
            Object[] remainingParams = Arrays.copyOf(args, args.length - 1);
            Throwable throwable = (Throwable) args[args.length - 1];
            stringToLog = formatArgs(message, remainingParams) + "\n" + Log.getStackTraceString(throwable);
        }
        else
        {
            stringToLog = formatArgs(message, args);
        }

        return stringToLog;
    }

    /**
     * Format the log message. Handle fail gracefully if formatting fails.
     */
    private String formatArgs(String message, Object... args)
    {
        String string = null;
        try
        {
            // String.format throws a RuntimeException subclass on a bad pattern, mismatched
            // arguments or a null message. Logging must not throw, so this falls back to
            // concatenation, e.g. ("%d items", "x") gives "%d items[x]".
            string = String.format(message, args);
        }
        catch (RuntimeException iae)
        {
            try
            {
                string = message + Arrays.toString(args);
            }
            catch (RuntimeException ex)
            {
                // Reached when an argument's toString() throws while the array is rendered. Only
                // the count is kept, e.g. "msg [2 args]".
                string = message + " [" + args.length + " args]";
            }
        }
        return string;
    }
}
