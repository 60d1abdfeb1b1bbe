package com.ixletor.vstb.exposed.download.v3.media;

/**
 * Result of a media verification run, handed to MediaDownloadManagerListener.
 */
public interface MediaVerificationResponse {
}
