/*
 * Runs the preparation stage of a download. It first asks the server whether the item can be
 * downloaded (DownloadAbleCallback), then makes sure the media download queue is running
 * (QueueStartListener), then requests the download details, which arrive in DownloadInfoListener.
 * Each step re-checks that the manager is associated, and that check reports error 4 itself.
 * requestDownloadDetails is entered from DownloadAbleCallback and again from QueueStartListener
 * once a queue start completes.
 */
package tv.velrinia.androidbeta.download;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.vstb.exposed.download.v3.core.DownloadQueueState;
import com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManager;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaDownloadAudioTrack;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaDownloadRequestInformation;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaDownloadVideoTrack;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaDownloadVisualTextTrack;
import com.ixletor.vstb.exposed.player.v4.PlaybackController;
import com.ixletor.vstb.exposed.player.v4.info.definition.PlaybackControllerState;

import tv.velrinia.androidbeta.util2.ApiRequestHelper;
import tv.velrinia.androidbeta.qpimplementations.PlaybackSession;

class DownloadInfoFetcher
{
    final DownloadManager manager;
    final ContentDownloadTask task;

    DownloadInfoFetcher(ContentDownloadTask task, DownloadManager manager)
    {
        this.task = task;
        this.manager = manager;
    }

    void start()
    {
        CoreManager.aLog().d("Enter");
        fetchDownloadAbleInfo();
    }

    /**
     * Has a side effect: every time it finds no association it reports reason 4, so callers only
     * need to stop.
     */
    final boolean isManagerStarted()
    {
        boolean success = false;
        if (!manager.isAssociated()) {
            CoreManager.aLog().e("Manager is not in Started State");
            manager.onDownloadError(task, 4, null);
        } else {
            success = true;
        }
        return success;
    }

    /**
     * When the queue was not yet running, ensureQueueStarted returns false after either starting
     * it or reporting reason 3. In the first case QueueStartListener calls this method again, so
     * the false branch here only logs.
     */
    final void requestDownloadDetails()
    {
        if (isManagerStarted()) {
            MediaDownloadManager mediaManager = manager.getMediaDownloadManager2();
            if (ensureQueueStarted()) {
            	mediaManager.requestMediaDownloadDetails(MediaDownloadItemFactory.createDownloadItem(mediaManager, task), new DownloadInfoListener(this));
            } else {
                CoreManager.aLog().e("Download Queue Invalid State: %s", mediaManager.getDownloadQueueState());
            }
        }
    }

    private void fetchDownloadAbleInfo()
    {
        if (isManagerStarted()) {
            ApiRequestHelper.fetchDownloadAble(task.getContentItem().getContentUuid(), new DownloadAbleCallback(this));
        }
    }

    /**
     * Returns true only when the queue is already Started. Otherwise it returns false after one of
     * two things. It reports reason 3 and leaves the queue alone when a playback controller is in
     * PREPARING, PREPARED, PAUSED or STARTED. Otherwise it starts the queue asynchronously.
     */
    private boolean ensureQueueStarted()
    {
        boolean started = false;

        MediaDownloadManager mediaManager = manager.getMediaDownloadManager2();
        if (mediaManager.getDownloadQueueState() != DownloadQueueState.Started) {
            final PlaybackController pc = PlaybackSession.getInstance().getPlaybackController();
            if (pc != null) {
                final PlaybackControllerState state = pc.getState();
                if (state != null) {
                    // A missing controller, a null state or any other state falls through to
                    // starting the queue. For example, PAUSED reports reason 3 and never starts
                    // the queue.
                    switch (state) {
                        case PREPARING:
                        case PREPARED:
                        case PAUSED:
                        case STARTED:
                            CoreManager.aLog().w("Playback Controller is in a valid State ! Cannot Start the Queue :/");
                            manager.onDownloadError(task, 3, null);
                            return started;
                        default:
                            break;
                    }
                }
            }
            mediaManager.startDownloadQueue(new QueueStartListener(this, mediaManager));
        } else {
            started = true;
        }

        return started;
    }

    /**
     * Debug logging only, with no state change. Each track kind is numbered from 0 separately, and
     * all three track lists of result are iterated, so none may be null.
     */
    static void logTracks(MediaDownloadRequestInformation result)
    {
        CoreManager.aLog().d("Enter");
        // logging audio tracks
        int count = 0;
        for (MediaDownloadAudioTrack track : result.getAudioTracks()) {
            CoreManager.aLog().d("track[%d] = br=%d, id=%s, lang=%s",
                                 count++, track.getBitrate(), track.getId(), track.getLanguageCode());
        }

        // logging video tracks
        count = 0;
        for (MediaDownloadVideoTrack track : result.getVideoTracks()) {
            CoreManager.aLog().d("track[%d] = br=%d, id=%s, dur=%d",
                                 count++, track.getBitrate(), track.getId(), track.getDuration());
        }

        // logging subtitle tracks
        count = 0;
        for (MediaDownloadVisualTextTrack track : result.getVisualTextTracks()) {
            CoreManager.aLog().d("track[%d] = id=%s, lang=%s, name=%s",
                                 count++, track.getId(), track.getLanguageCode(), track.getName());
        }
    }
}
