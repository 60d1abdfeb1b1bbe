package com.ixletor.core.config.exposed.util;

import com.ixletor.core.config.exposed.logging.AndroidLogger;
import com.ixletor.core.config.exposed.logging.ILogger;

/**
 * The LoggerUtils class provides helpful functionality for Loggers.
 */
public final class LoggerUtils {

    private LoggerUtils() {
        // Private constructor to prevent class instantiation
    }

    /**
     * Retrieves the AndroidLogger's user logger.
     *
     * If the logger is not an AndroidLogger or its decorated logger is not an AndroidLogger, null is returned.
     *
     * @param logger The logger.
     * @return The logger's user logger.
     */
    public static ILogger getUserLogger(ILogger logger) {
        if (logger == null) {
            return null;
        }
        ILogger decoratedLogger = getDecoratedLogger(logger, AndroidLogger.class);
        // The cast holds because getDecoratedLogger only returns a logger whose class is exactly
        // the requested class.
        return (decoratedLogger == null) ? null : ((AndroidLogger) decoratedLogger).getUserLogger();
    }

    /**
     * Iterates through the decorators of a ILogger in search of an ILogger of a specific class type.
     *
     * If such ILogger is not found in the decoration hierarchy, null is returned.
     *
     * @param logger The root logger.
     * @param classType The ILogger's class type to search for.
     * @return The first decorated logger found of that class type.
     */
    public static ILogger getDecoratedLogger(ILogger logger, Class classType) {
        if (logger != null && classType != null) {
            ILogger currentLogger = logger;
            while (currentLogger != null) {
                // Exact class match: a subclass of classType does not count. The search starts
                // with the given logger itself and follows getDecorated until it returns null.
                if (currentLogger.getClass() == classType) {
                    return currentLogger;
                }
                currentLogger = currentLogger.getDecorated();
            }
        }
        return null;
    }
}
