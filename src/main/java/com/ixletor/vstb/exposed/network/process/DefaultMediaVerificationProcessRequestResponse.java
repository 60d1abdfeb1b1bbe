/*
 * Carries the result of one media verification request: its request type and either four item
 * lists (expired, missing, updated, and failed with an error each) or a single error with every
 * list empty. Instances come from a BaseResponseBuilder subclass. Its setters collect raw lists.
 * build() then removes repeated cache ids, drops failed ids from the other lists, and drops
 * expired or missing ids from the updated list. It hands the results to createResponse.
 * ResponseBuilder's createResponse picks the error constructor whenever an error was set, so a
 * response never has both a non-null error and non-empty lists.
 */
package com.ixletor.vstb.exposed.network.process;

import android.util.Pair;

import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;
import com.ixletor.vstb.plugin.process.plugin.mediaverification.MediaVerificationProcess;
import com.ixletor.vstb.plugin.process.plugin.mediaverification.MediaVerificationProcessResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * {@hide}
 */
public class DefaultMediaVerificationProcessRequestResponse implements MediaVerificationProcessResponse {

    private final MediaVerificationProcess.RequestType requestType;
    /**
     * Null for responses made with the list constructor; when set, every list is empty.
     */
    private final ErrorInfo error;
    private final List<MediaCacheItem> expiredMediaItemList;
    private final List<MediaCacheItem> missingMediaItemList;
    private final List<MediaCacheItem> updatedMediaItemList;
    private final List<Pair<MediaCacheItem, ErrorInfo>> failedMediaItemList;

    /**
     * Stores the given list references without copying them; when reached through build(), none of
     * them is null and build()'s cleanup has already been applied.
     */
    protected DefaultMediaVerificationProcessRequestResponse(MediaVerificationProcess.RequestType requestType,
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
     * Empty lists rather than null let callers iterate any getter without a null check; getError()
     * is what signals the failure.
     */
    protected DefaultMediaVerificationProcessRequestResponse(MediaVerificationProcess.RequestType requestType, ErrorInfo errorInfo) {
        this.requestType = requestType;
        this.error = errorInfo;
        this.expiredMediaItemList = Collections.emptyList();
        this.missingMediaItemList = Collections.emptyList();
        this.updatedMediaItemList = Collections.emptyList();
        this.failedMediaItemList = Collections.emptyList();
    }

    @Override
    public MediaVerificationProcess.RequestType getRequestType() {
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

    @Override
    public String toString() {
        // The error and the failed list are left out of this text.
        return "MediaVerificationResponse{" +
                "mRequestType=" + requestType +
                ", mExpiredMediaItemList=" + expiredMediaItemList +
                ", mMissingMediaItemList=" + missingMediaItemList +
                ", mUpdatedMediaItemList=" + updatedMediaItemList +
                "}";
    }

    /**
     * {@hide}
     */
    public abstract static class BaseResponseBuilder<T extends BaseResponseBuilder, U extends DefaultMediaVerificationProcessRequestResponse> {
        /**
         * Fixed per builder and passed unchanged to createResponse.
         */
        private final MediaVerificationProcess.RequestType requestType;
        /**
         * The list fields may stay null if never set; build() reads a null list as empty.
         */
        private List<MediaCacheItem> expiredMediaItemList;
        private List<MediaCacheItem> missingMediaItemList;
        private List<MediaCacheItem> updatedMediaItemList;
        private List<Pair<MediaCacheItem, ErrorInfo>> failedItemList;
        private ErrorInfo error;

        public BaseResponseBuilder(MediaVerificationProcess.RequestType requestType) {
            this.requestType = requestType;
        }

        public List<MediaCacheItem> getExpiredMediaItemList() {
            return this.expiredMediaItemList;
        }

        /**
         * Each setter returns this cast to T so a subclass builder can chain its own setters; the
         * cast is unchecked and holds only when T is that subclass itself.
         */
        public T setExpiredMediaItemList(List<MediaCacheItem> expiredMediaItemList) {
            this.expiredMediaItemList = expiredMediaItemList;
            return (T) this;
        }

        public List<MediaCacheItem> getMissingMediaItemList() {
            return this.missingMediaItemList;
        }

        public T setMissingMediaItemList(List<MediaCacheItem> missingMediaItemList) {
            this.missingMediaItemList = missingMediaItemList;
            return (T) this;
        }

        public List<MediaCacheItem> getUpdatedMediaItemList() {
            return this.updatedMediaItemList;
        }

        public T setUpdatedMediaItemList(List<MediaCacheItem> updatedMediaItemList) {
            this.updatedMediaItemList = updatedMediaItemList;
            return (T) this;
        }

        public List<Pair<MediaCacheItem, ErrorInfo>> getFailedItemList() {
            return this.failedItemList;
        }

        public T setFailedItemList(List<Pair<MediaCacheItem, ErrorInfo>> failedItemList) {
            this.failedItemList = failedItemList;
            return (T) this;
        }

        public ErrorInfo getError() {
            return this.error;
        }

        public T setError(ErrorInfo error) {
            this.error = error;
            return (T) this;
        }

        /**
         * Used by build() to strip the cache ids recorded for failed items from one list, also
         * removing repeated cache ids.
         */
        private static List filterOutCacheIds(List sourceList, HashSet idsToFilterOut) {
            ArrayList filteredList = new ArrayList();
            // A null source list yields an empty result.
            sourceList = sourceList != null ? sourceList : Collections.emptyList();
            if(!sourceList.isEmpty() && !idsToFilterOut.isEmpty()) {
                HashSet idsSeen = new HashSet();
                int sourceListSize = sourceList.size();

                for(int i = 0; i < sourceListSize; ++i) {
                    String currentCacheId = ((MediaCacheItem)sourceList.get(i)).getCacheId();
                    // idsSeen is updated even when the item is dropped. For ids [a, b, a] with b
                    // filtered out, the result is just the first a.
                    if(!idsSeen.contains(currentCacheId)) {
                        idsSeen.add(currentCacheId);
                        if(!idsToFilterOut.contains(currentCacheId)) {
                            filteredList.add(sourceList.get(i));
                        }
                    }
                }
            }

            // The result is unmodifiable, so the later steps of build() only read it.
            return Collections.unmodifiableList(filteredList);
        }

        /**
         * Example: failed [(x,e1),(x,e2)], expired [x,y], missing [z], updated [y,w] gives failed
         * [(x,e1)], expired [y], missing [z], updated [w]. x failed, so it leaves the other lists,
         * and y, being expired, leaves updated.
         */
        public U build() {
            // A null failed list counts as empty.
            List failedItemList = this.failedItemList != null?this.failedItemList:Collections.emptyList();
            int failedMediaItemListSize = failedItemList.size();
            HashSet failedItemsCacheIds = new HashSet();
            // failed items with duplicate cache ids removed
            ArrayList uniqueFailedItemList = new ArrayList();

            for(int i = 0; i < failedMediaItemListSize; ++i) {
                String currentFailedItemCacheId = ((MediaCacheItem)((Pair)failedItemList.get(i)).first).getCacheId();
                // HashSet.add returns false for an id already seen, so only the first pair per
                // cache id is kept and later errors for that id are dropped.
                if(failedItemsCacheIds.add(currentFailedItemCacheId)) {
                    uniqueFailedItemList.add(failedItemList.get(i));
                }
            }

            failedItemList = Collections.unmodifiableList(uniqueFailedItemList);
            // Failed status wins: an item whose cache id failed is removed from expired, missing
            // and updated.
            List expiredMediaItemList = filterOutCacheIds(this.expiredMediaItemList, failedItemsCacheIds);
            List missingMediaItemList = filterOutCacheIds(this.missingMediaItemList, failedItemsCacheIds);
            List updatedMediaItemList = filterOutCacheIds(this.updatedMediaItemList, failedItemsCacheIds);
            // Collects every cache id that is expired or missing; these are used to prune the
            // updated list.
            HashSet expiredMissingCacheIds = new HashSet();
            int expiredMediaItemListSize = expiredMediaItemList.size();

            String currentCacheId;
            int missingListSize;
            int updatedListSize;
            // updatedListSize is only a loop counter in these two loops; it is reassigned to the
            // updated list's size before the final loop.
            for(updatedListSize = 0; updatedListSize < expiredMediaItemListSize; ++updatedListSize) {
                currentCacheId = ((MediaCacheItem)expiredMediaItemList.get(updatedListSize)).getCacheId();
                expiredMissingCacheIds.add(currentCacheId);
            }

            missingListSize = missingMediaItemList.size();

            for(updatedListSize = 0; updatedListSize < missingListSize; ++updatedListSize) {
                currentCacheId = ((MediaCacheItem)missingMediaItemList.get(updatedListSize)).getCacheId();
                expiredMissingCacheIds.add(currentCacheId);
            }

            // Expired or missing wins over updated, so a cache id never lands in updated as well
            // as in either of those lists.
            ArrayList updatedWithoutExpiredAndMissingList = new ArrayList();
            updatedListSize = updatedMediaItemList.size();

            for(int i = 0; i < updatedListSize; ++i) {
                MediaCacheItem currentUpdatedItem = (MediaCacheItem)updatedMediaItemList.get(i);
                String currentUpdatedCacheId = currentUpdatedItem.getCacheId();
                if(!expiredMissingCacheIds.contains(currentUpdatedCacheId)) {
                    updatedWithoutExpiredAndMissingList.add(currentUpdatedItem);
                }
            }

            // The error is passed along with the computed lists, and the subclass decides which to
            // use.
            return (U) this.createResponse(this.requestType, this.error, expiredMediaItemList, missingMediaItemList, updatedWithoutExpiredAndMissingList, failedItemList);
        }

        /**
         * Hook for subclasses to turn the cleaned lists into their own response type U.
         */
        protected abstract U createResponse(MediaVerificationProcess.RequestType requestType, ErrorInfo error, List<MediaCacheItem> expiredMediaItemList, List<MediaCacheItem> missingMediaItemList, List<MediaCacheItem> updatedMediaItemList, List<Pair<MediaCacheItem, ErrorInfo>> failedMediaItemList);
    }

    /**
     * {@hide}
     */
    public static class ResponseBuilder extends BaseResponseBuilder<ResponseBuilder, DefaultMediaVerificationProcessRequestResponse> {
        public ResponseBuilder(MediaVerificationProcess.RequestType requestType) {
            super(requestType);
        }

        @Override
        protected DefaultMediaVerificationProcessRequestResponse createResponse(MediaVerificationProcess.RequestType requestType,
                                                                                ErrorInfo error,
                                                                                List<MediaCacheItem> expiredMediaItemList,
                                                                                List<MediaCacheItem> missingMediaItemList,
                                                                                List<MediaCacheItem> updatedMediaItemList,
                                                                                List<Pair<MediaCacheItem, ErrorInfo>> failedMediaItemList) {
            // A non-null error selects the error constructor and discards all computed lists, even
            // non-empty ones; otherwise the list constructor is used and the error stays null.
            return error != null?new DefaultMediaVerificationProcessRequestResponse(requestType, error):new DefaultMediaVerificationProcessRequestResponse(requestType, expiredMediaItemList, missingMediaItemList, updatedMediaItemList, failedMediaItemList);
        }
    }
}
