package com.ixletor.core.config.exposed.logging;

/**
 * Log levels in increasing order; a logger set to a level passes calls at that level and above.
 */
public enum LogLevel {
    ALL(0),
    VERBOSE(1),
    DEBUG(2),
    INFO(3),
    WARN(4),
    ERROR(5),
    PERF(6),
    OFF(7);

    private final int mLevel;

    LogLevel(int level) {
        mLevel = level;
    }

    public int getLevel() {
        return mLevel;
    }

    /**
     * Returns the level named by name, or defaultLevel when name is null.
     *
     * @throws IllegalArgumentException when name names no level
     */
    public static LogLevel getLogLevel(String name, LogLevel defaultLevel) {
        if (name == null) {
            return defaultLevel;
        }
        return valueOf(name.trim().toUpperCase(java.util.Locale.US));
    }
}
