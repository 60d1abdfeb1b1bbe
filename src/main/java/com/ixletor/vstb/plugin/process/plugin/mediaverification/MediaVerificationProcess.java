package com.ixletor.vstb.plugin.process.plugin.mediaverification;

import com.ixletor.vstb.plugin.process.plugin.NetworkRequestProcess;

/**
 * Processor that verifies the details of a list of media items against a back end system
 * to see if any details of the media items have changed or if the
 * media items have expired or are currently invalid.
 */
public interface MediaVerificationProcess extends NetworkRequestProcess {
    /**
     * Cancel the process that is performing the media verification.
     */
    public void cancel();

    /**
     * Initiate the process to perform media verification.
     */
    @Override
    public void initiateProcess();

    enum RequestType {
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

        RequestType(int value) {
            m_value = value;
        }

        public final int getValue() {
            return m_value;
        }
    }
}
