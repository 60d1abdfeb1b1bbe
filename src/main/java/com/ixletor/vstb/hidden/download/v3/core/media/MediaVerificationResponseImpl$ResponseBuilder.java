/*
 * Supplies the concrete result type to the base media verification response builder. Its
 * createResponse receives the request type, an error, and the requested, validated, invalidated
 * and errored item lists, and chooses between MediaVerificationResponseImpl's error-only
 * constructor and its list-carrying constructor.
 */
package com.ixletor.vstb.hidden.download.v3.core.media;

import android.util.Pair;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;
import com.ixletor.vstb.exposed.network.process.DefaultMediaVerificationProcessRequestResponse;
import com.ixletor.vstb.plugin.process.plugin.mediaverification.MediaVerificationProcess;

import java.util.List;

public class MediaVerificationResponseImpl$ResponseBuilder extends DefaultMediaVerificationProcessRequestResponse.BaseResponseBuilder<MediaVerificationResponseImpl$ResponseBuilder, MediaVerificationResponseImpl> {

    public MediaVerificationResponseImpl$ResponseBuilder(MediaVerificationProcess.RequestType requestType) {
        // The request type is held by the base builder and later passed back into createResponse.
        super(requestType);
    }

    @Override
    protected MediaVerificationResponseImpl createResponse(MediaVerificationProcess.RequestType requestType, ErrorInfo error, List<MediaCacheItem> requestedCatalogItems, List<MediaCacheItem> validatedCatalogItems, List<MediaCacheItem> invalidatedCatalogItems, List<Pair<MediaCacheItem, ErrorInfo>> errorCatalogItems) {
        // A non-null error takes priority: all four lists are dropped and only the request type
        // and error are kept. A response built here therefore carries either an error or lists,
        // never both.
        return error != null ? new MediaVerificationResponseImpl(requestType, error) : new MediaVerificationResponseImpl(requestType, requestedCatalogItems, validatedCatalogItems, invalidatedCatalogItems, errorCatalogItems);
    }
}
