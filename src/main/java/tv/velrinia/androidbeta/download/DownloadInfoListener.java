/*
 * Receives the result of the download-details request made by DownloadInfoFetcher. On success it
 * logs the tracks, then hands the task and the information to onDownloadInfoReady. On failure it
 * reports reason 7, with the library's ErrorInfo wrapped in a ServiceError.
 */
package tv.velrinia.androidbeta.download;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.concurrent.FutureListener;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.exposed.download.v3.media.core.MediaDownloadRequestInformation;

import tv.velrinia.androidbeta.error.ServiceError;

class DownloadInfoListener implements FutureListener
{
    final DownloadInfoFetcher owner;

    DownloadInfoListener(DownloadInfoFetcher downloadInfoFetcher)
    {
        this.owner = downloadInfoFetcher;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(Object requestKey, Object result) throws Exception
    {
        // The result is assumed to be request information; any other type throws
        // ClassCastException out of onSuccess.
        final MediaDownloadRequestInformation information = (MediaDownloadRequestInformation) result;
        onInformationReceived(requestKey, information);
    }

    public void onInformationReceived(Object requestKey, MediaDownloadRequestInformation result) throws Exception
    {
        DownloadInfoFetcher.logTracks(result);
        owner.manager.onDownloadInfoReady(owner.task, result);
    }

    @Override
    public void onError(Object requestKey, ErrorInfo error)
    {
        CoreManager.aLog().e("Download Information Request Failed !");
        owner.manager.onDownloadError(owner.task, 7, new ServiceError(error));
    }
}
