/*
 * Media verification result exposed through MediaVerificationResponse, with all of its state kept
 * by DefaultMediaVerificationProcessRequestResponse. Its protected constructors are reached from
 * the ResponseBuilder in the same package. There are two forms: a success form with item lists,
 * and a failure form with a single error.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

import android.util.Pair;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.download.v3.media.MediaVerificationResponse;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;
import com.ixletor.vstb.exposed.network.process.DefaultMediaVerificationProcessRequestResponse;
import com.ixletor.vstb.plugin.process.plugin.mediaverification.MediaVerificationProcess;

import java.util.List;

public class MediaVerificationResponseImpl extends DefaultMediaVerificationProcessRequestResponse implements MediaVerificationResponse {

    /**
     * Success form: the requested items, those found valid and invalid, and items paired with the
     * error each one hit.
     */
    protected MediaVerificationResponseImpl(MediaVerificationProcess.RequestType requestType, List<MediaCacheItem> requestedCatalogItems, List<MediaCacheItem> validatedCatalogItems, List<MediaCacheItem> invalidatedCatalogItems, List<Pair<MediaCacheItem, ErrorInfo>> errorCatalogItems) {
        super(requestType, requestedCatalogItems, validatedCatalogItems, invalidatedCatalogItems, errorCatalogItems);
    }

    /**
     * Failure form, used when the whole request failed: only the request type and the error are
     * kept, and no item lists.
     */
    protected MediaVerificationResponseImpl(MediaVerificationProcess.RequestType requestType, ErrorInfo error) {
        super(requestType, error);
    }
}
