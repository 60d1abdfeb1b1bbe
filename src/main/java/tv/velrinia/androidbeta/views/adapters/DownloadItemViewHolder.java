/*
 * Renders one row of the downloads list and reflects its download state. The adapter calls
 * bindAsset and then bind for each position. bindAsset moves the holder from its previous
 * presenter to the one for the new asset id, and that presenter then pushes state through
 * showItemStatus and showItemProgress. A tap on the download icon goes through onClick to
 * onDownloadClicked, which reads the current status from the presenter and starts, resumes or
 * pauses the download. The adapter's click listener uses setDeleteVisible and assetId to mirror
 * edit-mode selection.
 */
package tv.velrinia.androidbeta.views.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixletor.core.config.exposed.CoreManager;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.TimeUnit;

import tv.velrinia.androidbeta.HooqApplication;
import tv.velrinia.androidbeta.callbacks.orientation.Orientation;
import tv.velrinia.androidbeta.util2.AppUtils;
import tv.velrinia.androidbeta.util2.ImageLoader;
import tv.velrinia.androidbeta.download.DownloadProgressInfo;
import tv.velrinia.androidbeta.download.ContentDownloadTask;
import tv.velrinia.androidbeta.download2.DialogRequest;
import tv.velrinia.androidbeta.download2.DownloadItemPresenter;
import tv.velrinia.androidbeta.download2.ItemDownloadStatus;
import tv.velrinia.androidbeta.download2.DownloadView;
import tv.velrinia.androidbeta.models.UserContentItem;
import tv.velrinia.androidbeta.views.view.LayeredProgressBar;
import tv.velrinia.androidbetaapp.R;

public class DownloadItemViewHolder extends RecyclerView.ViewHolder implements
        View.OnClickListener, DownloadView {

    /**
     * Held weakly so this recycled view does not keep a presenter alive; null until bindAsset
     * finds a presenter, and cleared whenever the holder is rebound.
     */
    private WeakReference<DownloadItemPresenter> presenterRef;

    View rootView;

    LinearLayout containerLayout;
    ImageView removeButton;
    ImageView portraitImage;
    TextView assetTypeText;
    TextView assetTitleText;
    TextView durationText;
    TextView summaryText;
    ImageView downloadImage;
    LayeredProgressBar progressBar;
    ViewGroup deleteContainer;
    View portraitForeground;
    /**
     * Set only by bindAsset; read by bind for the selection check, by onDownloadClicked, and by
     * the adapter's click listener for selection and playback.
     */
    String assetId;

    public DownloadItemViewHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
        // Lets DownloadItemClickListener, which receives only the clicked root view, recover this
        // holder through getTag.
        rootView.setTag(this);
        containerLayout = (LinearLayout) itemView.findViewById(R.id.downloadItemContainer);
        removeButton = (ImageView) itemView.findViewById(R.id.removeItem);
        portraitImage = (ImageView) itemView.findViewById(R.id.imagePortrait);
        portraitForeground = itemView.findViewById(R.id.imagePortrait_foreground);
        assetTypeText = (TextView) itemView.findViewById(R.id.assetType);
        assetTitleText = (TextView) itemView.findViewById(R.id.assetTitle);
        durationText = (TextView) itemView.findViewById(R.id.duration);
        summaryText = (TextView) itemView.findViewById(R.id.summary);
        downloadImage = (ImageView) itemView.findViewById(R.id.btnDownloadImage);
        progressBar = (LayeredProgressBar) itemView.findViewById(R.id.downloadProgress);
        deleteContainer = itemView.findViewById(R.id.btnDelete);
    }


    /**
     * Null when the holder was never bound, when forAssetId found no presenter, or when the
     * presenter has been garbage-collected.
     */
    public DownloadItemPresenter getPresenter() {
        return presenterRef != null ? presenterRef.get() : null;
    }

    /**
     * Binds the download item to this view
     */
    public void bind(ContentDownloadTask item, DownloadsAdapter adapter, int posterWidth) {

        Context context = rootView.getContext();
        // Without a context no strings or images can be resolved, so the whole bind is skipped and
        // the row keeps whatever it showed before.
        if (context == null) {
            CoreManager.aLog().w("Bind Failed as View is not attached to a context");

        } else {

            UserContentItem userContentItem = item.getContentItem();

            // The width comes from the adapter, which computes it once from the screen width.
            ImageLoader.loadResizedImage(context, userContentItem.getPosterUrl(),
                    Orientation.PORTRAIT,
                    posterWidth,
                    portraitImage);

            String assetTypeStr;
            // Subscription items are labelled as TV series; everything else as a movie.
            if (userContentItem.isSubscription()) {
                assetTypeStr = context.getString(R.string.title_tv_series);
            } else {
                assetTypeStr = context.getString(R.string.title_movie);
            }

            assetTypeText.setText(assetTypeStr);

            String content;
            // Rentals show the bare title; any other item shows the title and, on a second line,
            // the season and episode filled into the episode format string.
            if (userContentItem.isRental()) {
                content = userContentItem.getTitle();
                assetTitleText.setText(content);
            } else {

                content = context.getString(R.string.tv_series_episode_desc,
                        userContentItem.getSeason(),
                        userContentItem.getEpisode());

                assetTitleText.setText(userContentItem.getTitle() + "\n" + content);
            }

            DownloadProgressInfo progressInfo = item.getDownloadInfo();
            CoreManager.aLog().d("track_info %s", progressInfo);
            long sizeInBytes = (progressInfo.bitrate / 8) * progressInfo.durationSec;

            float currentBytes = progressInfo.progress * sizeInBytes;

            // The item duration is read as milliseconds and truncated to whole minutes, so
            // 5,400,000 ms shows as 90 and 119,999 ms as 1.
            durationText.setText(context.getResources().getString(R.string.duration_in_minutes,
                    String.valueOf(TimeUnit.MILLISECONDS.toMinutes(userContentItem.getDuration()))));

            // Only the download icon is wired here; taps on the rest of the row go to the
            // adapter's shared click listener, which is set after bind returns.
            bindDownloadClick();

            // A recycled holder may still show the delete overlay of its previous asset, so the
            // overlay is set explicitly from the adapter's selection; this relies on bindAsset
            // having already stored the new assetId.
            if (!adapter.isSelected(assetId)) {
                setDeleteVisible(false);
            } else {
                setDeleteVisible(true);
            }

        }

    }

    public void bindDownloadClick() {
        downloadImage.setOnClickListener(this);
    }


    /**
     * Attaches this view to the presenter of the given asset
     */
    void bindAsset(final String assetId) {

        // Stored before the presenter lookup so the lookup and any later callbacks use the new id.
        this.assetId = assetId;

        // Detaching first stops the previous asset's presenter from pushing status into a row that
        // now shows another asset.
        DownloadItemPresenter presenter = presenterRef != null ? presenterRef.get() : null;
        if (presenter != null) {
            presenter.detachView(this);
            presenterRef = null;
        }

        // When no presenter exists for the id, presenterRef stays null, status updates stop and
        // download taps only log an error.
        presenter = DownloadItemPresenter.forAssetId(this.assetId);
        if (presenter != null) {
            presenterRef = new WeakReference<>(presenter);
            presenter.attachView(this);
        }
    }

    /**
     * INVISIBLE keeps the overlay's layout space so the row does not shift. While the overlay
     * shows, the download icon is made unclickable so taps on it are not handled as download
     * actions during selection.
     */
    void setDeleteVisible(boolean visible) {
        if (visible) {
            deleteContainer.setVisibility(View.VISIBLE);
            downloadImage.setClickable(false);
        } else {
            deleteContainer.setVisibility(View.INVISIBLE);
            downloadImage.setClickable(true);
        }
    }

    /**
     * The progress, message and dialog callbacks are left empty for list rows; only status and
     * per-item progress change this view.
     */
    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showErrorMessage(String msg) {
    }

    @Override
    public void showMessage(String msg) {
    }

    @Override
    public void showItemStatus(String assetId, ItemDownloadStatus downloadStatus) {
        // Guards against updates arriving for a view whose resources are no longer reachable.
        if (rootView == null || rootView.getResources() == null) {
            CoreManager.aLog().w("view is probably invalidated ");
            return;
        }
        CoreManager.aLog().d("Enter %s", downloadStatus);
        // A recycled row may have hidden the icon, since TRANSIENT and DOWNLOADED hide it; every
        // state but TRANSIENT shows it again here, and DOWNLOADED then hides it in its own case.
        if (downloadStatus != ItemDownloadStatus.TRANSIENT) {
            downloadImage.setVisibility(View.VISIBLE);
        }

        // Colors and the foreground overlay are reset to the normal look first because only the
        // offline branches of PAUSED, FAILED and ENQUEUED dim the row; without this reset a row
        // would stay dimmed after a later status change.
        summaryText.setTextColor(rootView.getResources().getColor(R.color.grey_with_no_opacity));

        portraitForeground.setVisibility(View.GONE);

        assetTypeText.setTextColor(rootView.getResources().getColor(R.color.hooqMagenta));
        assetTitleText.setTextColor(rootView.getResources().getColor(R.color.darkPrimary));
        durationText.setTextColor(rootView.getResources().getColor(R.color.grey_with_no_opacity));

        switch (downloadStatus) {
            case TRANSIENT:
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgressDrawable(rootView.getResources().getDrawable(R.drawable.progress_circle_cyan_solid));
                downloadImage.setVisibility(View.INVISIBLE);
                summaryText.setText(rootView.getResources().getString(R.string.waiting));
                break;

            case NONE:
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgressDrawable(rootView.getResources().getDrawable(R.drawable.progress_circle_cyan_solid));
                // Progress is zeroed only for NONE; other states keep the last value until
                // showItemProgress updates it.
                progressBar.setProgress(0);
                downloadImage.setImageDrawable(rootView.getResources().getDrawable(R.drawable.ic_download_white));
                break;

            case PAUSED:
            case FAILED:
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgressDrawable(rootView.getResources().getDrawable(R.drawable.progress_circle_cyan_solid));
                downloadImage.setImageDrawable(rootView.getResources().getDrawable(R.drawable.ic_download_white));
                summaryText.setText(rootView.getResources().getString(R.string.paused));
                // When the device is offline, the paused text is replaced with the
                // incomplete-download text, and the foreground overlay and lighter colors dim the
                // row.
                if (!AppUtils.isNetworkConnected(HooqApplication.getInstance())) {
                    summaryText.setText(rootView.getResources().getString(R.string.download_incomplete));
                    summaryText.setTextColor(rootView.getResources().getColor(R.color.grey_with_less_opacity));

                    portraitForeground.setVisibility(View.VISIBLE);

                    assetTypeText.setTextColor(rootView.getResources().getColor(R.color.hooqMagenta_with_less_opacity));
                    assetTitleText.setTextColor(rootView.getResources().getColor(R.color.darkPrimary_with_less_opactiy));
                    durationText.setTextColor(rootView.getResources().getColor(R.color.grey_with_less_opacity));
                }
                break;
            case ENQUEUED:
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgressDrawable(rootView.getResources().getDrawable(R.drawable.progress_circle_cyan_solid));
                downloadImage.setImageDrawable(rootView.getResources().getDrawable(R.drawable.ic_download_white));
                summaryText.setText(rootView.getResources().getString(R.string.queued));
                // Same offline dimming as the paused and failed case, here replacing the queued
                // text.
                if (!AppUtils.isNetworkConnected(HooqApplication.getInstance())) {
                    summaryText.setText(rootView.getResources().getString(R.string.download_incomplete));
                    summaryText.setTextColor(rootView.getResources().getColor(R.color.grey_with_less_opacity));

                    portraitForeground.setVisibility(View.VISIBLE);

                    assetTypeText.setTextColor(rootView.getResources().getColor(R.color.hooqMagenta_with_less_opacity));
                    assetTitleText.setTextColor(rootView.getResources().getColor(R.color.darkPrimary_with_less_opactiy));
                    durationText.setTextColor(rootView.getResources().getColor(R.color.grey_with_less_opacity));
                }
                break;
            case DOWNLOADING:
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgressDrawable(rootView.getResources().getDrawable(R.drawable.progress_circle_cyan_solid));
                downloadImage.setImageDrawable(rootView.getResources().getDrawable(R.drawable.ic_download_pause_active));
                summaryText.setText(rootView.getResources().getString(R.string.downloading));
                break;
            case DOWNLOADED:
                // A finished download shows neither the icon nor the progress bar, which also
                // makes showItemProgress ignore later progress for this row.
                downloadImage.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                summaryText.setText(rootView.getResources().getString(R.string.downloaded));
                break;
        }

    }

    @Override
    public void showTracks(List<ContentDownloadTask> itemList) {
        // do nothing
    }

    @Override
    public void showItemProgress(String assetId, float progress) {
        // Progress is applied only while the bar is visible, and the float is truncated, so 42.9
        // sets 42.
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setProgress((int) progress);
        }
    }

    @Override
    public void showDialog(DialogRequest request) {

    }

    @Override
    public void onClick(View v) {

        // The download icon is the only view registered with this listener; any other id is
        // ignored.
        switch (v.getId()) {
            case R.id.btnDownloadImage:
                onDownloadClicked();
                break;
            default:
                break;
        }
    }


    private void onDownloadClicked() {
        DownloadItemPresenter presenter = presenterRef != null ? presenterRef.get() : null;

        // No presenter means bindAsset found none for this asset or it was collected, so the tap
        // is logged and dropped.
        if (presenter == null) {
            CoreManager.aLog().e("Development Bug : No Presenter Attached !");
        } else if (assetId == null || assetId.isEmpty()) {
            CoreManager.aLog().w("Invalid assetID %s", assetId);
        } else {
            // handle resume/pause from here
            ItemDownloadStatus status = presenter.getDownloadStatus(assetId);
            switch (status) {
                // start
                case NONE: {
                    // Starting needs the full content item; if the presenter has no wrapper or the
                    // wrapper has no item, nothing starts and an error is logged.
                    ContentDownloadTask itemWrapper = presenter.getItemWrapper(assetId);
                    if (itemWrapper != null) {
                        UserContentItem item = itemWrapper.getContentItem();
                        if (item != null) {
                            presenter.startDownload(item);
                            return;
                        }
                    }
                    CoreManager.aLog().e("UserContentItem not available for %s", assetId);
                }
                break;

                // resume
                case PAUSED:
                // Paused, failed and queued downloads are all resumed by the same call.
                case FAILED:
                case ENQUEUED:
                    presenter.resumeDownload(assetId);
                    break;

                // pause
                case DOWNLOADING:
                    presenter.pauseDownload(assetId);
                    break;

                // no action for others
                default:
                    // Reached for the remaining states, such as DOWNLOADED and TRANSIENT, which
                    // only log a warning.
                    CoreManager.aLog().w("No action for state %s", status);
            }

        }
    }


}
