package tv.velrinia.androidbeta.download2;

import java.util.List;

import tv.velrinia.androidbeta.download.DownloadTask2;

/**
 *  carries the view data and allows user interaction
 */
public interface DownloadView {

    /**
     * Presenters hold implementers only weakly, so an implementer must keep its own strong
     * reference for as long as it wants updates.
     */
    void showProgress();

    void showItemProgress(String assetId, float progress);

    void showItemStatus(String assetId, DownloadStatus2 status);

    void showTracks(List<DownloadTask2> wrappers);

    void showDialog(DialogRequest request);

    void showErrorMessage(String message);

    void hideProgress();

    void showMessage(String message);

}
