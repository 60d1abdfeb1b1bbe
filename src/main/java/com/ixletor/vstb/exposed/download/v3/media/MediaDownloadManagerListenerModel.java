/*
 * Fans every MediaDownloadManagerListener event out to all listeners registered on the inherited
 * ListenerModel, so whoever raises the events needs to call only this one object. Each callback
 * captures its arguments in an anonymous Runnable and hands it to post. When that Runnable runs,
 * it fetches getListeners() and calls the same method, with the same argument references, on each
 * listener in turn. The listener list is read at run time, not at call time, so a listener added
 * or removed in between is included or skipped accordingly. When and on which thread this happens
 * is left to post and any Postable given to the constructor.
 */
package com.ixletor.vstb.exposed.download.v3.media;

import com.ixletor.core.config.exposed.ListenerModel;
import com.ixletor.core.config.exposed.Postable;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.download.v3.core.CachedState;
import com.ixletor.vstb.exposed.download.v3.core.DownloadSuspendReason;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItemState.LicenseState;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaDownloadRequestInformation;
import com.ixletor.vstb.exposed.download.v3.media.item.MediaDownloadItem;
import com.ixletor.vstb.exposed.download.v3.media.item.MediaDownloadRequest;

import java.util.List;

/**
 * An internal {@link MediaDownloadManagerListener} implementation that dispatches all received events to their corresponding
 * registered {@code MediaDownloadManagerListener} instances.
 * 
 */
public class MediaDownloadManagerListenerModel extends ListenerModel<MediaDownloadManagerListener> implements MediaDownloadManagerListener {

    /*********************************************************************************************************************/
    /** Constructor **/
    /*********************************************************************************************************************/

    /**
     * Constructs a new {@code MediaDownloadManagerListenerModel} instance with no registered {@code Postable}.
     */
    public MediaDownloadManagerListenerModel() {
        // Leaves the callback handler unset, so delivery depends on how the inherited post behaves
        // when no Postable has been supplied.
        super();
    }

    /**
     * Constructs a new {@code MediaDownloadManagerListenerModel} instance with the specified {@code Postable} to post events on.
     * 
     * @param handler
     *            The {@code Postable} to post events on.
     */
    public MediaDownloadManagerListenerModel(Postable handler) {
        // The implicit super() still runs first, as in the no-arg constructor, and the given
        // Postable is then installed through the inherited setter.
        setCallbackHandler(handler);
    }

    /*********************************************************************************************************************/
    /** Implementation: MediaDownloadManagerListener **/
    /*********************************************************************************************************************/

    @Override
    public void onMediaDownloadQueueStarted() {
        // Events without arguments capture no state, so the Runnable only needs the listener list
        // that it reads when it runs.
        post(new Runnable() {

            @Override
            public void run() {
                for (MediaDownloadManagerListener listener : getListeners()) {
                    // A listener that throws here ends the loop, so listeners after it in the list
                    // are not called for this event.
                    listener.onMediaDownloadQueueStarted();
                }
            }
        });
    }

    @Override
    public void onMediaDownloadQueueStopped() {
        post(new Runnable() {

            @Override
            public void run() {
                for (MediaDownloadManagerListener listener : getListeners()) {
                    listener.onMediaDownloadQueueStopped();
                }
            }
        });
    }

    @Override
    public void onMediaDownloadDetailsRequestSucceeded(final MediaDownloadItem request, final MediaDownloadRequestInformation information) {
        // The parameters are final because the anonymous Runnable captures them. It holds the
        // references rather than copies, so listeners see these objects as they stand when run
        // executes.
        post(new Runnable() {

            @Override
            public void run() {
                for (MediaDownloadManagerListener listener : getListeners()) {
                    listener.onMediaDownloadDetailsRequestSucceeded(request, information);
                }
            }
        });
    }

    @Override
    public void onMediaDownloadDetailsRequestFailed(final MediaDownloadItem request, final ErrorInfo error) {
        post(new Runnable() {

            @Override
            public void run() {
                for (MediaDownloadManagerListener listener : getListeners()) {
                    // The ErrorInfo is relayed unchanged, so every listener receives the same
                    // error object.
                    listener.onMediaDownloadDetailsRequestFailed(request, error);
                }
            }
        });
    }

    @Override
    public void onMediaDownloadRequestEnqueued(final MediaDownloadRequest request, final MediaCacheItem cacheItem) {
        // The request and the cache item created for it are passed together, in the same argument
        // order, to each listener.
        post(new Runnable() {

            @Override
            public void run() {
                for (MediaDownloadManagerListener listener : getListeners()) {
                    listener.onMediaDownloadRequestEnqueued(request, cacheItem);
                }
            }
        });
    }

    @Override
    public void onMediaDownloadRequestEnqueueFailed(final MediaDownloadRequest request, final ErrorInfo error) {
        post(new Runnable() {

            @Override
            public void run() {
                for (MediaDownloadManagerListener listener : getListeners()) {
                    listener.onMediaDownloadRequestEnqueueFailed(request, error);
                }
            }
        });
    }

    @Override
    public void onMediaDownloadSuspended(final MediaCacheItem cacheItem, final DownloadSuspendReason reason) {
        // The suspend reason travels with the item, so listeners do not have to look it up
        // themselves.
        post(new Runnable() {

            @Override
            public void run() {
                for (MediaDownloadManagerListener listener : getListeners()) {
                    listener.onMediaDownloadSuspended(cacheItem, reason);
                }
            }
        });
    }

    @Override
    public void onMediaCacheItemStateChanged(final MediaCacheItem cacheItem, final CachedState fromState) {
        // fromState is fixed when the event is raised. cacheItem is a shared reference, so
        // listeners read its fields as they stand when run executes, not as they were at the
        // transition.
        post(new Runnable() {

            @Override
            public void run() {
                for (MediaDownloadManagerListener listener : getListeners()) {
                    listener.onMediaCacheItemStateChanged(cacheItem, fromState);
                }
            }
        });
    }
    
    @Override
    public void onMediaDownloadFailed(final MediaCacheItem cacheItem, final ErrorInfo error) {
        post(new Runnable() {
            
            @Override
            public void run() {
                for(MediaDownloadManagerListener listener : getListeners()) {
                    listener.onMediaDownloadFailed(cacheItem, error);
                }
            }
        });
    }

    @Override
    public void onMediaCacheItemDownloadProgressUpdated(final MediaCacheItem cacheItem, final long downloadSpeed, final float progress) {
        // downloadSpeed and progress are primitives copied into each Runnable at call time, so
        // every posted update keeps its own values. For example, two calls with progress 0.4 and
        // then 0.5 give two Runnables that report 0.4 and 0.5, even if both run later.
        post(new Runnable() {

            @Override
            public void run() {
                for (MediaDownloadManagerListener listener : getListeners()) {
                    listener.onMediaCacheItemDownloadProgressUpdated(cacheItem, downloadSpeed, progress);
                }
            }
        });
    }


    @Override
    public void onMediaCacheItemRemoved(final MediaCacheItem cacheItem) {
        post(new Runnable() {

            @Override
            public void run() {
                for (MediaDownloadManagerListener listener : getListeners()) {
                    listener.onMediaCacheItemRemoved(cacheItem);
                }
            }
        });
    }

    @Override
    public void onAllMediaCacheItemsRemoved() {
        // Removing all items is its own event and carries no list of the removed items, unlike
        // onPluginContentPurged.
        post(new Runnable() {

            @Override
            public void run() {
                for (MediaDownloadManagerListener listener : getListeners()) {
                    listener.onAllMediaCacheItemsRemoved();
                }
            }
        });
    }

    @Override
    public void onPluginContentPurged(final List<MediaCacheItem> purgedCacheItems) {
        // The purgedCacheItems list is handed as is to every listener, so all of them share one
        // List instance instead of each getting a copy.
        post(new Runnable() {

            @Override
            public void run() {
                for (MediaDownloadManagerListener listener : getListeners()) {
                    listener.onPluginContentPurged(purgedCacheItems);
                }
            }
        });
    }

    @Override
    public void onMediaCacheItemPurged(final MediaCacheItem cacheItem) {
        post(new Runnable() {

            @Override
            public void run() {
                for (MediaDownloadManagerListener listener : getListeners()) {
                    listener.onMediaCacheItemPurged(cacheItem);
                }
            }
        });
    }

    @Override
    public void onAllMediaCacheItemsPurged() {
        post(new Runnable() {

            @Override
            public void run() {
                for (MediaDownloadManagerListener listener : getListeners()) {
                    listener.onAllMediaCacheItemsPurged();
                }
            }
        });
    }

    @Override
    public void onMediaCacheItemFileSystemFailure(final MediaCacheItem cacheItem, final ErrorInfo errorInfo) {
        // The item and its error are forwarded as given; this class neither inspects the error nor
        // changes the item.
        post(new Runnable() {

            @Override
            public void run() {
                for (MediaDownloadManagerListener listener : getListeners()) {
                    listener.onMediaCacheItemFileSystemFailure(cacheItem, errorInfo);
                }
            }
        });
    }

    @Override
    public void onMediaCacheItemRightsPurged(final MediaCacheItem cacheItem) {
        post(new Runnable() {

            @Override
            public void run() {
                for (MediaDownloadManagerListener listener : getListeners()) {
                    listener.onMediaCacheItemRightsPurged(cacheItem);
                }
            }
        });
    }

    @Override
    public void onAllMediaCacheItemRightsPurged() {
        // The all-items variant takes no argument, so listeners get no record of which items had
        // their rights purged.
        post(new Runnable() {

            @Override
            public void run() {
                for (MediaDownloadManagerListener listener : getListeners()) {
                    listener.onAllMediaCacheItemRightsPurged();
                }
            }
        });
    }

    @Override
    public void onMediaCacheItemAuthorized(final MediaCacheItem cacheItem) {
        post(new Runnable() {

            @Override
            public void run() {
                for (MediaDownloadManagerListener listener : getListeners()) {
                    listener.onMediaCacheItemAuthorized(cacheItem);
                }
            }
        });
    }

    @Override
    public void onMediaCacheLicenseRequested(final MediaCacheItem requestedItem) {
        // Requested and acquired license events are relayed separately, and this class keeps no
        // state linking the two.
        post(new Runnable() {

            @Override
            public void run() {
                for (MediaDownloadManagerListener listener : getListeners()) {
                    listener.onMediaCacheLicenseRequested(requestedItem);
                }
            }
        });
    }

    @Override
    public void onMediaCacheLicenseAcquired(final MediaCacheItem acquiredLicense, final LicenseState licenseState) {
        // The LicenseState is forwarded together with the item, so every listener receives the
        // same license outcome.
        post(new Runnable() {

            @Override
            public void run() {
                for (MediaDownloadManagerListener listener : getListeners()) {
                    listener.onMediaCacheLicenseAcquired(acquiredLicense, licenseState);
                }
            }
        });
    }
    
    @Override
    public void onMediaVerificationComplete(final MediaVerificationResponse response) {
        // The verification response is forwarded whole, as one object, to each listener.
        post(new Runnable() {

            @Override
            public void run() {
                for (MediaDownloadManagerListener listener : getListeners()) {
                    listener.onMediaVerificationComplete(response);
                }
            }
        });
    }
}
