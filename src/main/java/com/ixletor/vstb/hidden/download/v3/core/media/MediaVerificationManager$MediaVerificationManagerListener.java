package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.vstb.exposed.download.v3.media.MediaVerificationResponse;

/**
 * Receives every reported outcome, both successes and errors. When no listener is set, outcomes
 * are dropped.
 */
public interface MediaVerificationManager$MediaVerificationManagerListener
{
    /**
     * Triggered when a media verification has finished, either with a result or with an error.
     * 
     * @param response
     *            the verification response
     */
    public void onMediaVerificationComplete(MediaVerificationResponse response);
}
