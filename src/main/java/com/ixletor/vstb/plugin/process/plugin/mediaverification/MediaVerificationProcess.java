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
}
