package com.ixletor.vstb.exposed.network.process;

import android.util.Pair;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;
import com.ixletor.vstb.plugin.process.plugin.mediaverification.MediaVerificationProcess$RequestType;
import com.ixletor.vstb.plugin.process.plugin.mediaverification.MediaVerificationProcessResponse;

import java.util.Collections;
import java.util.List;

/**
 * {@hide}
 */
public class DefaultMediaVerificationProcessRequestResponse implements MediaVerificationProcessResponse {

    /**
     * Every list field is stored as given, with no copying. The error path fills them with empty
     * lists.
     */
    private final MediaVerificationProcess$RequestType requestType;
    private final ErrorInfo error;
    private final List<MediaCacheItem> expiredMediaItemList;
    private final List<MediaCacheItem> missingMediaItemList;
    private final List<MediaCacheItem> updatedMediaItemList;
    private final List<Pair<MediaCacheItem, ErrorInfo>> failedMediaItemList;

    /**
     * Success response: error is always null here. The lists are kept as passed, so a null
     * argument makes the matching getter return null. build() always passes non-null lists.
     */
    protected DefaultMediaVerificationProcessRequestResponse(MediaVerificationProcess$RequestType requestType,
                                                             List<MediaCacheItem> expiredMediaItemList,
                                                             List<MediaCacheItem> missingMediaItemList,
                                                             List<MediaCacheItem> updatedMediaItemList,
                                                             List<Pair<MediaCacheItem, ErrorInfo>> failedMediaItemList) {
        this.requestType = requestType;
        this.error = null;
        this.expiredMediaItemList = expiredMediaItemList;
        this.missingMediaItemList = missingMediaItemList;
        this.updatedMediaItemList = updatedMediaItemList;
        this.failedMediaItemList = failedMediaItemList;
    }

    /**
     * Error response: all four lists are empty rather than null, so callers can iterate them
     * without checking getError() first.
     */
    protected DefaultMediaVerificationProcessRequestResponse(MediaVerificationProcess$RequestType requestType, ErrorInfo errorInfo) {
        this.requestType = requestType;
        this.error = errorInfo;
        this.expiredMediaItemList = Collections.emptyList();
        this.missingMediaItemList = Collections.emptyList();
        this.updatedMediaItemList = Collections.emptyList();
        this.failedMediaItemList = Collections.emptyList();
    }

    @Override
    public MediaVerificationProcess$RequestType getRequestType() {
        return requestType;
    }

    @Override
    public List<MediaCacheItem> getExpiredMediaItemList() {
        return expiredMediaItemList;
    }

    @Override
    public List<MediaCacheItem> getMissingMediaItemList() {
        return missingMediaItemList;
    }

    @Override
    public List<MediaCacheItem> getUpdatedMediaItemList() {
        return updatedMediaItemList;
    }

    @Override
    public List<Pair<MediaCacheItem, ErrorInfo>> getFailedMediaItemList() {
        return failedMediaItemList;
    }

    @Override
    public ErrorInfo getError() {
        return error;
    }

    /**
     * Neither the error nor the failed items appear in this output.
     */
    @Override
    public String toString() {
        return "MediaVerificationResponse{" +
                "mRequestType=" + requestType +
                ", mExpiredMediaItemList=" + expiredMediaItemList +
                ", mMissingMediaItemList=" + missingMediaItemList +
                ", mUpdatedMediaItemList=" + updatedMediaItemList +
                "}";
    }
}
