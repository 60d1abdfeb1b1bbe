/*
 * Holds the views of one episode row and also serves as the DownloadView for the download
 * presenter of the row's asset id. As the holder is recycled, bindEpisode swaps presenters,
 * detaching from the old one before attaching to the new one. The presenter then drives
 * showItemStatus and showItemProgress, which set the download button icon and the circular
 * progress bar. updatePlaybackProgress draws the playback position separately, from values the
 * adapter passes in.
 */
package tv.velrinia.androidbeta.views.adapters.tablet;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixletor.core.config.exposed.CoreManager;

import java.lang.ref.WeakReference;
import java.util.List;

import tv.velrinia.androidbeta.download.ContentDownloadTask;
import tv.velrinia.androidbeta.download2.DialogRequest;
import tv.velrinia.androidbeta.download2.DownloadItemPresenter;
import tv.velrinia.androidbeta.download2.ItemDownloadStatus;
import tv.velrinia.androidbeta.download2.DownloadView;
import tv.velrinia.androidbeta.views.view.LayeredProgressBar;
import tv.velrinia.androidbetaapp.R;

public class EpisodeViewHolder extends RecyclerView.ViewHolder implements DownloadView {
    public ProgressBar loadingProgress;
    public ProgressBar playbackProgress;
    public ImageView downloadButton;
    public ImageView playButton;
    public View divider;
    public TextView countView;
    public TextView episodeNameView;
    public TextView durationView;
    public TextView watchedView;
    public LayeredProgressBar downloadProgress;
    public View itemView;
    /**
     * Held weakly so the holder does not keep a presenter alive; if the presenter has been
     * collected, the next bind has nothing to detach.
     */
    private WeakReference<DownloadItemPresenter> presenterRef;
    /**
     * Asset id of the current binding, possibly null. resetDownloadView reports status for this
     * id, which at that point still belongs to the previous binding.
     */
    private String episodeId;

    public EpisodeViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        this.divider = itemView.findViewById(R.id.divider);
        this.countView = (TextView) itemView.findViewById(R.id.count);
        this.episodeNameView = (TextView) itemView.findViewById(R.id.episodeName);
        this.durationView = (TextView) itemView.findViewById(R.id.duration);
        this.downloadButton = (ImageView) itemView.findViewById(R.id.download);
        this.playButton = (ImageView) itemView.findViewById(R.id.play);
        this.loadingProgress = (ProgressBar) itemView.findViewById(R.id.progressBarLoadingPlayAtEpisode);
        this.playbackProgress = (ProgressBar) itemView.findViewById(R.id.playbackProgress);
        this.downloadProgress = (LayeredProgressBar) itemView.findViewById(R.id.downloadProgress);
        this.watchedView = (TextView) itemView.findViewById(R.id.watched);
    }

    /**
     * Sets the NONE look: progress reset to 0 and hidden, white download icon, button visible.
     */
    void resetDownloadView() {
        downloadButton.setVisibility(View.VISIBLE);
        downloadProgress.setProgress(0);
        this.showItemStatus(this.episodeId, ItemDownloadStatus.NONE);
    }

    void bindEpisode(String episodeId) {
        this.episodeId = episodeId;
        // Detaching first stops the old presenter from updating a holder that now shows another
        // episode.
        DownloadItemPresenter oldPresenter = presenterRef != null ? presenterRef.get() : null;
        if (oldPresenter != null) {
            oldPresenter.detachView(this);
            presenterRef = null;
        }
        DownloadItemPresenter newPresenter = DownloadItemPresenter.forAssetId(this.episodeId);
        if (newPresenter != null) {
            presenterRef = new WeakReference<>(newPresenter);
            newPresenter.attachView(this);
        }
    }

    /**
     * Progress is on a 0 to 100000 scale. A duration of 3,000,000 gives a step of 30, so position
     * 1,500,000 shows 50,000. A duration under 100,000 makes the step 0 and hides the bar, and so
     * does a position of 0 or less.
     */
    void updatePlaybackProgress(int currentPosition, int duration) {
        final int percentageDuration = duration > 0 ? duration / 100000 : 0;
        if (currentPosition > 0 && percentageDuration > 0){
            playbackProgress.setVisibility(View.VISIBLE);
            playbackProgress.setProgress(currentPosition/percentageDuration);
        } else {
            playbackProgress.setVisibility(View.GONE);
        }
    }

    /**
     * This row ignores the presenter's progress, error, message, track and dialog callbacks.
     */
    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showErrorMessage(String errorMessage) {

    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void showItemStatus(String assetId, ItemDownloadStatus status) {
        // Without a view or its resources, nothing changes and only a warning is logged.
        if(itemView != null && itemView.getResources() != null) {
            CoreManager.aLog().d("Enter %s", status);
            // Every status except TRANSIENT makes the button visible first; DOWNLOADED then hides
            // it again.
            if(status != ItemDownloadStatus.TRANSIENT) {
                downloadButton.setVisibility(View.VISIBLE);
            }
            switch (status) {
                // INVISIBLE rather than GONE keeps the button's space in the layout while only the
                // progress circle shows.
                case TRANSIENT:
                    downloadProgress.setVisibility(View.VISIBLE);
                    downloadProgress.setProgressDrawable(itemView.getResources().
                            getDrawable(R.drawable.progress_circle_cyan_solid));
                    downloadButton.setVisibility(View.INVISIBLE);
                    break;
                case NONE:
                    downloadProgress.setVisibility(View.GONE);
                    downloadButton.setImageDrawable(itemView.getResources().getDrawable(R.drawable.ic_download_white));
                    break;
                // Failed and paused downloads share one look: a cyan circle and a white download
                // icon.
                case FAILED:
                case PAUSED:
                    downloadProgress.setVisibility(View.VISIBLE);
                    downloadProgress.setProgressDrawable(itemView.getResources().
                            getDrawable(R.drawable.progress_circle_cyan_solid));
                    downloadButton.setImageDrawable(itemView.getResources().getDrawable(R.drawable.ic_download_white));
                    break;
                case ENQUEUED:
                    downloadProgress.setVisibility(View.VISIBLE);
                    downloadProgress.setProgressDrawable(itemView.getResources().
                            getDrawable(R.drawable.progress_circle_grey));
                    downloadButton.setImageDrawable(itemView.getResources().getDrawable(R.drawable.ic_download_black));
                    break;
                case DOWNLOADING:
                    downloadProgress.setVisibility(View.VISIBLE);
                    downloadProgress.setProgressDrawable(itemView.getResources().
                            getDrawable(R.drawable.progress_circle_cyan_solid));
                    downloadButton.setImageDrawable(itemView.getResources().getDrawable(R.drawable.ic_download_pause_active));
                    break;
                case DOWNLOADED:
                    downloadButton.setVisibility(View.GONE);
                    downloadProgress.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
        else {
            CoreManager.aLog().w("view is probably invalidated ");
        }


    }

    @Override
    public void showTracks(List<ContentDownloadTask> downloadTasks) {

    }

    /**
     * The float progress is truncated to int, and assetId is not checked against the bound
     * episode.
     */
    @Override
    public void showItemProgress(String assetId, float progress) {
        CoreManager.aLog().d("Enter %d",progress);
        downloadProgress.setProgress((int) progress);

    }

    @Override
    public void showDialog(DialogRequest request) {

    }
}
