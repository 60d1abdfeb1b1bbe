/*
 * Callback that receives the final verification response, or an error response when the configured
 * expiry mode cannot be read.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

import com.ixletor.vstb.exposed.download.v3.media.MediaVerificationResponse;

public interface MediaVerificationHandler$MediaVerificationHandlerListener
{

	public void onFinished(MediaVerificationResponse response);
}
