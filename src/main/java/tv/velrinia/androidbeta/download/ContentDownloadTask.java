/*
 * Holds one content item's download state and sends its events to a listener on the main thread.
 * Stage classes such as DownloadEnqueuer and VstbEnqueueListener fill it in: setDownloadRequest
 * supplies the request that the track methods edit, and setCacheItem records the cacheId once the
 * media library has enqueued the item. Progress and track queries then go through DownloadManager
 * by that cacheId. Every post method wraps its event in a notifier and posts it to the shared
 * main-thread Handler, so listener callbacks run on the main looper whatever thread posted them.
 */
package tv.velrinia.androidbeta.download;

import android.os.Handler;
import android.os.Looper;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.vstb.exposed.download.v3.core.CachedState;
import com.ixletor.vstb.exposed.download.v3.core.DownloadStatus;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaCacheItem;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaDownloadAudioTrack;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaDownloadVideoTrack;
import com.ixletor.vstb.exposed.download.v3.media.item.MediaDownloadRequest;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

import tv.velrinia.androidbeta.error.ServiceError;
import tv.velrinia.androidbeta.models.UserContentItem;

/**
 * Per-item download state. It holds the content item strongly and the listener only weakly. The
 * media cache item is reached by the cacheId that setCacheItem sets after a successful
 * enqueue.
 */
public class ContentDownloadTask
{
    /**
     * Shared by all tasks; each notifier posted here runs on the main thread in posting order.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private WeakReference<MediaCacheItem> cacheItem;
    private WeakReference<DownloadStateListener> listener;
    /**
     * Null until setCacheItem has run.
     */
    private CachedState cachedState;
    private final UserContentItem contentItem;
    private boolean active;
    private String cacheId;
    /**
     * Percent snapshot taken in setCacheItem; getProgress2 recomputes the value instead of reading
     * this field.
     */
    private float progress;
    /**
     * Must be set before setVideoTrack, addAudioTrack or selectAllVisualTextTracks, which throw
     * IllegalStateException without it; the track getters return an empty list instead.
     */
    private MediaDownloadRequest request;

    public ContentDownloadTask(UserContentItem item)
    {
        this(item, (MediaCacheItem) null, null);
    }

    public ContentDownloadTask(UserContentItem item, DownloadStateListener listener)
    {
        this(item, (MediaCacheItem) null, listener);
    }

    /**
     * A null item or a null asset id throws at once, so getContentId never returns null. The
     * listener is held weakly, so the caller must keep its own reference or callbacks silently
     * stop.
     */
    public ContentDownloadTask(UserContentItem contentItem, MediaCacheItem cacheItem, DownloadStateListener stateListener)
    {
        if (contentItem == null || contentItem.getContentAssetId() == null) {
            throw new IllegalArgumentException("Invalid contentItem " + contentItem);
        }

        this.contentItem = contentItem;
        this.cacheItem = new WeakReference<>(cacheItem);
        this.listener = new WeakReference<>(stateListener);
    }

    public String getContentId()
    {
        return contentItem.getContentAssetId();
    }

    public UserContentItem getContentItem()
    {
        return contentItem;
    }

    /**
     * Looks the item up by cacheId through the manager instead of the weak reference, so it is
     * null until setCacheItem has run.
     */
    public MediaCacheItem getCacheItem()
    {
        if (cacheId != null) {
            return DownloadManager.getInstance().getMediaCacheItem(cacheId);
        } else {
            return null;
        }
    }

    public CachedState getCachedState()
    {
        return cachedState;
    }

    protected void setActive(boolean status)
    {
        this.active = status;
    }

    public boolean isActive()
    {
        return this.active;
    }

    public String getCacheId()
    {
        return cacheId;
    }

    /**
     * Scales the library progress by 100: a reported 0.25 becomes 25.0. It returns 0 when there is
     * no cache item or no status.
     */
    public float getProgress2()
    {
        float progress = 0.0f;

        MediaCacheItem item = DownloadManager.getInstance().getMediaCacheItem(cacheId);

        if (item != null) {
            DownloadStatus downloadStatus = item.getDownloadStatus();
            if (downloadStatus != null) {
                progress = downloadStatus.getProgress() * 100.0f;
            }
        }

        return progress;
    }

    /**
     * Missing pieces fall back to 0, so a task that has not been enqueued yet yields progress 0,
     * bitrate 0 and duration 0.
     */
    public DownloadProgressInfo getDownloadInfo()
    {
        CoreManager.aLog().d("Enter");
        int bitrate = 0;
        int duration = 0;
        float progress = 0.0f;

        MediaCacheItem item = DownloadManager.getInstance().getMediaCacheItem(cacheId);

        if (item != null) {
            MediaDownloadVideoTrack videoTrack = item.getVideoTrack();
            DownloadStatus downloadStatus = item.getDownloadStatus();

            if (videoTrack != null) {
                bitrate = videoTrack.getBitrate();
                duration = videoTrack.getDuration();
            }

            if (downloadStatus != null) {
                // Unlike getProgress2, this keeps the library's raw value without multiplying by
                // 100.
                progress = downloadStatus.getProgress();
            }
        } else {
            CoreManager.aLog().d("Cache Item is null :/");
        }

        return new DownloadProgressInfo(progress, bitrate, duration);
    }

    /**
     * Both the item and its download status are dereferenced, so neither may be null. After this
     * call, getCacheItem and getProgress2 can find the item by cacheId.
     */
    protected void setCacheItem(MediaCacheItem item)
    {
        CoreManager.aLog().d("Enter %s %s", getContentId(), item);
        cachedState = item.getState();
        cacheId = item.getCacheId();
        progress = item.getDownloadStatus().getProgress() * 100.0f;
        CoreManager.aLog().d("Enter " + progress);
        cacheItem = new WeakReference<>(item);
    }

    public DownloadStateListener getListener()
    {
        return (listener != null ? listener.get() : null);
    }

    public void setListener(DownloadStateListener listener)
    {
        this.listener = new WeakReference<>(listener);
    }

    /**
     * The listener is cleared only if it equals the one passed in. If the weak reference has
     * already been cleared, or another listener is attached, the call only logs.
     */
    public void removeListener(DownloadStateListener listener)
    {
        final DownloadStateListener INTERNAL_listener = getListener();
        if (null != INTERNAL_listener && INTERNAL_listener.equals(listener)) {
            // Nulling the field, rather than storing an empty reference, is covered by the null
            // check in getListener.
            this.listener = null;
        } else {
            CoreManager.aLog().w("current_listener_mismatch");
        }
    }

    protected MediaDownloadRequest getDownloadRequest()
    {
        return request;
    }

    protected void setDownloadRequest(MediaDownloadRequest request)
    {
        this.request = request;
    }

    /**
     * Returns the library's list when the request and its information exist, otherwise an empty
     * list, so callers never receive null from this path.
     */
    public List<MediaDownloadVideoTrack> getVideoTracks2()
    {
        MediaDownloadRequest request = getDownloadRequest();
        return request != null
               && request.getDownloadRequestInformation() != null ? request.getDownloadRequestInformation().getVideoTracks() : Collections.<MediaDownloadVideoTrack>emptyList();
    }

    public List<MediaDownloadAudioTrack> getAudioTracks2()
    {
        MediaDownloadRequest request = getDownloadRequest();
        return request != null
               && request.getDownloadRequestInformation() != null ? request.getDownloadRequestInformation().getAudioTracks() : Collections.<MediaDownloadAudioTrack>emptyList();
    }

    /**
     * Throws if called before setDownloadRequest.
     */
    public void setVideoTrack(MediaDownloadVideoTrack track)
    {
        final MediaDownloadRequest request = getDownloadRequest();
        if (request == null) {
            throw new IllegalStateException("downloadRequest not available !");
        }

        request.setVideoTrack(track);
    }

    public void addAudioTrack(MediaDownloadAudioTrack track)
    {
        final MediaDownloadRequest request = getDownloadRequest();
        if (request == null) {
            throw new IllegalStateException("downloadRequest not available !");
        }

        request.addAudioTrack(track);
    }


    public void selectAllVisualTextTracks()
    {
        final MediaDownloadRequest request = getDownloadRequest();
        if (request == null) {
            throw new IllegalStateException("downloadRequest not available !");
        }

        request.selectAllVisualTextTracks();
    }

    /**
     * Each post method passes this twice: once as the weakly tracked notifier target, and once as
     * the task whose listener the notifier reads.
     */
    public void postError(UserContentItem contentItem, int reason, ServiceError error)
    {
        mainHandler.post(new ErrorStatusNotifier(this, this, contentItem, reason, error));
    }

    /**
     * The task argument is the one delivered to onItemAttached, and it may differ from this task.
     */
    public void postTaskEvent(WrapperCallback event, ContentDownloadTask task)
    {
        mainHandler.post(new TaskEventNotifier(this, this, event, task));
    }

    public void postItemAdded(UserContentItem item)
    {
        mainHandler.post(new ItemAddedNotifier(this, this, item));
    }

    /**
     * The notifier's constructor takes the state before the item, the reverse of this method's
     * parameters.
     */
    public void postCachedState(UserContentItem item, CachedState state)
    {
        // Unlike postStateUpdate, this also sends the local broadcast when the state is
        // Downloaded.
        mainHandler.post(new CachedStateNotifier(this, this, state, item));
    }

    protected void postStateUpdate(UserContentItem item, CachedState state)
    {
        mainHandler.post(new StateUpdateNotifier(this, this, item, state));
    }

    public void postErrorItem(UserContentItem item, ServiceError error)
    {
        mainHandler.post(new ErrorItemNotifier(this, this, item, error));
    }


    public void postProgress(UserContentItem item, float progress)
    {
        mainHandler.post(new ProgressEvent(this, this, item, progress));
    }
}
