package com.ixletor.vstb.exposed.download.v3.policy;

import com.ixletor.vstb.exposed.download.v3.core.DownloadSuspendReason;
import com.ixletor.vstb.hidden.download.v3.ValidationReason;
import com.ixletor.vstb.hidden.download.v3.core.DownloadTask;
import com.ixletor.vstb.hidden.download.v3.policy.DownloadPolicyListener;

/**
 * Determines whether a download is allowed or not given the constraints defined in the download policy.
 */
public interface DownloadPolicyValidator {

    /**
     * Starts monitoring for app state changes.
     */
    void startMonitoringAppState();
    
    /**
     * Stops monitoring for app state changes.
     */
    void stopMonitoringAppState();
    
    /**
     * Checks if a download can continue for a {@link DownloadTask}.
     * 
     * @param validationReason the reason why the download policy should pass validation
     * @param downloadTask the download task
     * 
     * @return the suspend reason for the download task
     */
    DownloadSuspendReason getDownloadPolicyState(ValidationReason validationReason, DownloadTask downloadTask);

    /**
     * Add a {@link DownloadPolicyListener}
     * 
     * @param listener the listener to be added
     */
    void addListener(DownloadPolicyListener listener);
    
    /**
     * Remove a {@link DownloadPolicyListener}
     * 
     * @param listener the listener to be removed
     */
    void removeListener(DownloadPolicyListener listener);
}
