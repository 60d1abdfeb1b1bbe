/*
 * Handles the server's answer to the downloadability check started by DownloadInfoFetcher. A
 * downloadable item moves on to requestDownloadDetails, while a non-downloadable one reports error
 * reason 5. A failed call reports reason 8 when there is no network and 10 otherwise.
 */
package tv.velrinia.androidbeta.download;

import com.ixletor.core.config.exposed.CoreManager;

import tv.velrinia.androidbeta.error.ServiceError;
import tv.velrinia.androidbeta.models.download.DownloadAbleInfo;
import tv.velrinia.androidbeta.network.ApiCallback;

class DownloadAbleCallback extends ApiCallback<DownloadAbleInfo>
{
    final DownloadInfoFetcher owner;

    DownloadAbleCallback(DownloadInfoFetcher downloadInfoFetcher)
    {
        this.owner = downloadInfoFetcher;
    }

    @Override
    protected void onSuccess(DownloadAbleInfo response)
    {
        // isManagerStarted already reports reason 4 when the manager is not associated, so this
        // only stops here.
        if (!owner.isManagerStarted()) {
            return;
        }

        if (response.isDownloadAble()) {
            CoreManager.aLog().d("continuing with download Information Request ");
            owner.requestDownloadDetails();
        } else {
            owner.manager.onDownloadError(owner.task, 5, null);
        }
    }

    @Override
    protected void onError(boolean noNetworkError, ServiceError serviceError)
    {
        if (!owner.isManagerStarted()) {
            return;
        }

        if (noNetworkError) {
            owner.manager.onDownloadError(owner.task, 8, serviceError);
        } else {
            // This branch reads serviceError directly, so it expects a non-null error whenever the
            // failure is not a network failure.
            CoreManager.aLog().e("downloadAble = %s", serviceError.getDetail2());
            owner.manager.onDownloadError(owner.task, 10, serviceError);
        }
    }
}
