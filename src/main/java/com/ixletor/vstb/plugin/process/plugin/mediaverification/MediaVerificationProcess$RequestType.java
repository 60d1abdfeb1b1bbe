package com.ixletor.vstb.plugin.process.plugin.mediaverification;

public enum MediaVerificationProcess$RequestType {
    /**
     * Codes start at 1, one above ordinal(). getValue() returns the code, not the ordinal.
     */
    REQUEST_TYPE_STARTUP(0x1),
    REQUEST_TYPE_STARTUP_INTERVAL(0x2),
    REQUEST_TYPE_INTERVAL(0x3),
    REQUEST_TYPE_MEDIA_STORAGE_STATE_CHANGE(0x4),
    REQUEST_TYPE_MANUAL(0x5)
    ;

    private final int m_value;

    MediaVerificationProcess$RequestType(int value) {
        m_value = value;
    }

    public final int getValue() {
        return m_value;
    }
}
