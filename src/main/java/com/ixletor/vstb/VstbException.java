package com.ixletor.vstb;

/**
 * Unchecked exception of the library; the playback manager throws it to leave its looper.
 */
public class VstbException extends RuntimeException {

    public VstbException() {
        super();
    }

    public VstbException(String message) {
        super(message);
    }
}
