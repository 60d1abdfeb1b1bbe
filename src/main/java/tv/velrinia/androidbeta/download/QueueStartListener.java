/*
 * Completion callback for the queue start that ensureQueueStarted begins. It re-reads the queue
 * state instead of trusting completion alone. If the state is Started, it resumes with
 * requestDownloadDetails; otherwise it reports reason 3, the same reason used when playback blocks
 * the start.
 */
package tv.velrinia.androidbeta.download;

import com.ixletor.core.config.exposed.concurrent.FutureCallbackListener;
import com.ixletor.vstb.exposed.download.v3.core.DownloadQueueState;
import com.ixletor.vstb.exposed.download.v3.media.MediaDownloadManager;

class QueueStartListener implements FutureCallbackListener
{
    final DownloadInfoFetcher owner;
    final MediaDownloadManager manager;

    QueueStartListener(DownloadInfoFetcher downloadInfoFetcher, MediaDownloadManager mediaDownloadManager)
    {
        this.owner = downloadInfoFetcher;
        this.manager = mediaDownloadManager;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onComplete(Object requestKey, Object result)
    {
        // The result carries nothing; only the queue state read afterwards decides the outcome.
        Void res = (Void) result;
        onQueueStarted(requestKey, res);
    }

    public void onQueueStarted(Object requestKey, Void result)
    {
        final DownloadQueueState state = manager.getDownloadQueueState();
        if (state == DownloadQueueState.Started) {
            owner.requestDownloadDetails();
        } else {
            owner.manager.onDownloadError(owner.task, 3, null);
        }
    }
}
