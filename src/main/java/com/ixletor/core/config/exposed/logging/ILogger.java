package com.ixletor.core.config.exposed.logging;

import java.util.Map;

/**
 * Logging interface of the core library. Decorators hand each call on to the logger they wrap,
 * which getDecorated returns (null at the bottom of the chain).
 */
public interface ILogger {

    void v(String message, Object... args);

    void d(String message, Object... args);

    void i(String message, Object... args);

    void w(String message, Object... args);

    void e(String message, Object... args);

    void p(String perf, Map<String, Object> customDimensions, String message, Object... args);

    ILogger getDecorated();
}
