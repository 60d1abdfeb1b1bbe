package com.ixletor.core.config.exposed.error;

/**
 * Records where an ErrorInfo was built when no exception was given to its builder.
 */
public class StackTraceException extends Exception {

    private static final long serialVersionUID = 1L;

    public StackTraceException() {
        super("ErrorInfo created here");
    }
}
