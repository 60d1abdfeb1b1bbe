package com.ixletor.vstb.exposed.network.process;

import android.util.Pair;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;
import com.ixletor.vstb.plugin.process.plugin.mediaverification.MediaVerificationProcess$RequestType;

import java.util.List;

/**
 * {@hide}
 */
public class DefaultMediaVerificationProcessRequestResponse$ResponseBuilder extends DefaultMediaVerificationProcessRequestResponse$BaseResponseBuilder<DefaultMediaVerificationProcessRequestResponse$ResponseBuilder, DefaultMediaVerificationProcessRequestResponse> {
    /**
     * Fixes the self type to this class, so chained setters return a ResponseBuilder.
     */
    public DefaultMediaVerificationProcessRequestResponse$ResponseBuilder(MediaVerificationProcess$RequestType requestType) {
        super(requestType);
    }

    @Override
    protected DefaultMediaVerificationProcessRequestResponse createResponse(MediaVerificationProcess$RequestType requestType,
                                                                            ErrorInfo error,
                                                                            List<MediaCacheItem> expiredMediaItemList,
                                                                            List<MediaCacheItem> missingMediaItemList,
                                                                            List<MediaCacheItem> updatedMediaItemList,
                                                                            List<Pair<MediaCacheItem, ErrorInfo>> failedMediaItemList) {
        // A non-null error takes priority. The response then holds only the error and empty lists,
        // and every item list gathered by build() is discarded. Without an error, the response's
        // error stays null.
        return error != null?new DefaultMediaVerificationProcessRequestResponse(requestType, error):new DefaultMediaVerificationProcessRequestResponse(requestType, expiredMediaItemList, missingMediaItemList, updatedMediaItemList, failedMediaItemList);
    }
}
