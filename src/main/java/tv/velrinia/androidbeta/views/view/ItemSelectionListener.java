package tv.velrinia.androidbeta.views.view;

import tv.velrinia.androidbeta.models.DownloadRecord;
import tv.velrinia.androidbeta.models.MediaItem2;

/**
 * Callback for the selection of an adapter item.
 */
public interface ItemSelectionListener {

    void onItemSelected(MediaItem2 mediaItem2, DownloadRecord downloadRecord);
}
