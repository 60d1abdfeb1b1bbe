package com.ixletor.core.config.exposed.logging;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.Validate;

/**
 * Calculates stacktrace lines and prepends it to log message. If other {@link ILogger} classes are used as calling functions by logger, calling functions can be added to be ignored for stacktrace
 * calculation.
 * <p>
 * Calculation can be from the log message being printed to the first calling actually generating the log message.
 */
public class TraceLogger implements ILogger
{
    // set of classes to be ignored in stack trace
    private final Set<String> mCallingClassNames = new HashSet<String>();
    private final ILogger logger;

    /**
     * @param logger
     *            The {@link ILogger} that will be decorated.
     * @throws NullPointerException
     *             logger is null.
     */
    public TraceLogger(final ILogger logger)
    {
        Validate.notNull(logger, "logger");

        // Register the well known wrapper classes
        mCallingClassNames.add(FormattingLogger.class.getName());
        // Frames from these classes are treated as logging plumbing. The frame just after the last
        // of them is reported as the caller.
        mCallingClassNames.add(ThreadLogger.class.getName());
        mCallingClassNames.add(TraceLogger.class.getName());
        mCallingClassNames.add(StoppableLogger.class.getName());
        this.logger = logger;
    }

    /**
     * An Exception is still built to capture the stack for verbose and debug calls, but the result
     * is discarded.
     */
    @Override
    public void v(String message, Object... args)
    {
        // NOTE: there is currently no associated log level for this, so don't do anything
        calcStackLine();
    }

    @Override
    public void d(String message, Object... args)
    {
        // NOTE: there is currently no associated log level for this, so don't do anything
        calcStackLine();
    }

    @Override
    public void i(String message, Object... args)
    {
        logger.i(calcStackLine() + message, args);
    }

    @Override
    public void w(String message, Object... args)
    {
        logger.w(calcStackLine() + message, args);
    }

    @Override
    public void e(String message, Object... args)
    {
        logger.e(calcStackLine() + message, args);
    }

    @Override
    public void p(String perf, Map<String, Object> customDimensions, String message, Object... args)
    {
        // Performance messages are forwarded without the caller prefix.
        logger.p(perf, customDimensions, message, args);
    }

    @Override
    public ILogger getDecorated()
    {
        return logger;
    }

    /**
     * Adds a wrapper classes to ignore.
     * @param callingClass
     *            wrapper class to ignore.
     * @throws NullPointerException
     *             callingClass is null.
     */
    public void addCallingClass(final Class<?> callingClass)
    {
        // Extra wrapper classes that call into this logger are registered here so their frames are
        // skipped too. The set ignores duplicates.
        Validate.notNull(callingClass, "callingClass");
        mCallingClassNames.add(callingClass.getName());
    }

    /**
     * Stack Trace Inspecting to find the caller outside of the Logging framework.
     *
     * @return the caller's simple class name, method name and line number followed by a tab, or an empty string if no caller was found.
     */
    private String calcStackLine()
    {
        // Creating an Exception captures the current stack. Index 0 is calcStackLine and index 1
        // is the TraceLogger method that called it.
        Exception exception = new Exception();
        StackTraceElement[] stackTrace = exception.getStackTrace();

        // Starting search at 2 will move past the calcStackLine and caller
        int min = 2;

        int callingLine = 2;

        // Find the first call outside of the Logging Framework
        String currentClassName;
        // Scans the whole stack and keeps the position after the last registered frame. Example:
        // [2] StoppableLogger.i, [3] MyActivity.onCreate gives callingLine 3. With no registered
        // frame found, index 2 is kept.
        for (int i = min; i < stackTrace.length; i++)
        {
            currentClassName = stackTrace[i].getClassName();
            if (mCallingClassNames.contains(currentClassName))
            {
                callingLine = i + 1;
            }
        }

        String line = "";
        // Guards against a stack shorter than callingLine. In that case the prefix is an empty
        // string.
        if (callingLine < stackTrace.length)
        {
            StackTraceElement element = stackTrace[callingLine];
            String className = element.getClassName();
            int lastPeriod = className.lastIndexOf(".");
            if (lastPeriod != -1)
            {
                className = className.substring(lastPeriod + 1);
            }
            line = className + "." + element.getMethodName();
            int lineNumber = element.getLineNumber();
            // StackTraceElement uses a negative number when the line is unknown or the method is
            // native. The number is then left out, giving "Foo.bar\t" instead of "Foo.bar(42)\t".
            if (lineNumber >= 0)
            {
                line += "(" + lineNumber + ")";
            }
            line += "\t";
        }
        return line;
    }
}
