package tv.velrinia.androidbeta.download;

import tv.velrinia.androidbeta.error.ServiceError;
import tv.velrinia.androidbeta.models.UserContentItem;

/**
 * Client registers for ContentActionListener events when it wants to get notified
 * about the success or  failure of removing a particular item
 */
public interface ContentActionListener {

    /**
     * Notifies whne a user contentItem is successfully removed from the Download Manager
     * @param contentItem - contentItem which is successfully removed
     */
    void onContentItemRemoved(UserContentItem contentItem);

    /**
     * Notifies when a user contentItem has failed to be removed from the Download Manager
     * @param contentItem - contentItem which is failed to be removed
     * @param errorCode
     * @param errorInfo  - informations for the failure path.
     */
    void onContentItemRemoveFailed(UserContentItem contentItem, int errorCode, ServiceError errorInfo);

}
