package com.ixletor.vstb.plugin.process.plugin.mediaverification;

import android.util.Pair;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;
import com.ixletor.vstb.plugin.process.plugin.NetworkRequestProcessResponse;

import java.util.List;

/**
 * A response from the media verification request handled by a {@link MediaVerificationProcess}.
 */
public interface MediaVerificationProcessResponse extends NetworkRequestProcessResponse {
    /**
     * Retrieve the list of media items which are considered expired after verification has been performed.
     * @return The list of media items which are considered expired.
     */
    public List<MediaCacheItem> getExpiredMediaItemList();

    /**
     * Retrieve the list of media items which are considered missing after verification has been performed.
     * @return The list of media items which are considered missing.
     */
    public List<MediaCacheItem> getMissingMediaItemList();

    /**
     * Retrieve the list of media items which has been successfully updated.
     * @return The list of updated media items.
     */
    public List<MediaCacheItem> getUpdatedMediaItemList();

    /**
     * Retrieve the list of media items which have failed verification with the error raised during verification.
     * @return The list of failed media items.
     */
    public List<Pair<MediaCacheItem, ErrorInfo>> getFailedMediaItemList();

    /**
     * Retrieve the type of request processed by the media verification process.
     * @return The type of request processed.
     */
    public MediaVerificationProcess.RequestType getRequestType();
}
