package tv.velrinia.androidbeta.views.view;

import tv.velrinia.androidbeta.models.DownloadItem2;
import tv.velrinia.androidbeta.models.MediaItem2;

/**
 * Callback for the selection of an adapter item.
 */
public interface ItemSelectionListener {

    void onItemSelected(MediaItem2 mediaItem2, DownloadItem2 downloadItem2);
}
