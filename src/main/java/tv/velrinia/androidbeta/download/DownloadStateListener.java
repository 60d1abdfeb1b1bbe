package tv.velrinia.androidbeta.download;

import com.ixletor.vstb.exposed.download.v3.core.CachedState;

import tv.velrinia.androidbeta.error.ServiceError;
import tv.velrinia.androidbeta.models.UserContentItem;

/**
 * Listener for each download's lifecycle: attach, add, state change, progress, error and failure.
 * Every callback carries the UserContentItem except onItemAttached. That one receives the
 * ContentDownloadTask itself, together with the WrapperCallback marker that was passed along with it.
 */
public interface DownloadStateListener {


    /**
     * Item Wrapped In DownloadTask is attached to the Manager
     * @param callback Generic Callback
     * @param wrapper wrapped downloadableItem
     */
    void onItemAttached(WrapperCallback callback, ContentDownloadTask wrapper);

    /**
     * Notifies clients that a ContentItem has been added to download
     * @param contentItem - ContentItem which was added to the Manager
     */
    void onContentItemAdded(UserContentItem contentItem);

    /**
     * Notifies clients that a ContentItem State has changed
     * @param contentItem - ContentItem whose state got changed
     * @param state - new state
     */
    void onContentItemStateChanged(UserContentItem contentItem, CachedState state);

    /**
     * Notifies clients that a ContetItem Download Progress has changed
     * @param contentItem - ContentItem whose download Progress got changed
     * @param progress - new Progress
     */
    void onContentItemProgress(UserContentItem contentItem, float progress);

    /**
     * Callback to notify when an error has occured during some operation on the ContentItem
     * @param contentItem - ContentItem on which error occured
     * @param errorCode
     * @param errorInfo - Information about the specific error
     */
    void onContentItemError(UserContentItem contentItem, int errorCode, ServiceError errorInfo);


    /**
     * Notifies clients that a ContentItem download has failed
     * @param content -- user Content Item
     * @param errorInfo -- error information related to download failure
     */
    void onContentItemFailed(UserContentItem content, ServiceError errorInfo);

}
