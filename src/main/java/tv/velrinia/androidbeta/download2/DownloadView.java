/*
 * Display calls the presenter drives, keyed by asset id where they concern one item. showDialog
 * hands over a DialogRequest that the implementer returns through
 * DownloadPresenter.onDialogResult.
 */
package tv.velrinia.androidbeta.download2;

import java.util.List;

import tv.velrinia.androidbeta.download.ContentDownloadTask;

/**
 *  carries the view data and allows user interaction
 */
public interface DownloadView {

    void showProgress();

    void showItemProgress(String assetId, float progress);

    void showItemStatus(String assetId, ItemDownloadStatus status);

    void showTracks(List<ContentDownloadTask> wrappers);

    void showDialog(DialogRequest request);

    void showErrorMessage(String message);

    void hideProgress();

    void showMessage(String message);

}
