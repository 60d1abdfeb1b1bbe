/*
 * Holds the views of one feed card and, as a DownloadView, lets a DownloadItemPresenter drive the
 * card's download button. bindAsset moves the holder from its previous presenter to the one for a
 * new asset id. That presenter then calls showProgress, hideProgress, showItemStatus and
 * showItemProgress, which change the button's icon, label, text color and progress ring.
 * resetDownload returns the button to its plain download look and is also what hideProgress does.
 */
package tv.velrinia.androidbeta.views.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import tv.velrinia.androidbeta.views.view.WrappingViewPager;
import tv.velrinia.androidbetaapp.R;

public class FeedViewHolder extends RecyclerView.ViewHolder implements DownloadView {

    // common elements
    public View rootView;

    // if last watched page, displayed view pager
    WrappingViewPager lastWatchPager;
    // view to create spacing at the bottom
    View bottomSpacing;

    // container for pages
    LinearLayout pageMakerContainer;

    // container for feed card
    LinearLayout feedContainer;
    FrameLayout cardArea;

    // portrait layout
    RelativeLayout portraitLayout;
    // loading bar
    ProgressBar loadingBar;

    // container for landscape post
    LinearLayout landscapeLayout;
    // background images and play icon
    ImageView backgroundImage, playImage, landscapeBackground;

    // container for left poster
    RelativeLayout leftPosterLayout;
    // left poster image
    ImageView leftPosterImage;

    // play button layout
    RelativeLayout playButton;

    // overflow button
    RelativeLayout overflowButton;

    // download button layout
    RelativeLayout downloadButton;
    // download button text
    TextView downloadText;

    // download icon identifier for download button
    ImageView downloadIcon;
    // download progress bar
    LayeredProgressBar downloadProgress;

    // post author profile image
    ImageView authorPicture;

    // feed type
    TextView feedType;
    // feed posted time
    TextView feedTime;

    // asset type, title and duration
    TextView assetType;
    TextView assetTitle;
    TextView duration;

    // asset type values for landscape feed
    TextView assetTypeLandscape;
    TextView assetTitleLandscape;
    TextView durationLandscape;

    // collection container and its poster list
    LinearLayout collectionContainer;
    RecyclerView collectionList;
    TextView collectionType;

    // container for channel header
    RelativeLayout channelHeader;
    // channel header text view
    TextView channelTitle;

    // container for single channel
    RelativeLayout channelLayout;
    // channel name and its associated channel poster
    ImageView channelPoster;
    TextView channelName;

    /**
     * Weak, so a recycled card does not keep a presenter alive; null until bindAsset finds one.
     */
    private WeakReference<DownloadItemPresenter> presenterRef;
    private String assetId;

    /**
     * findViewById returns null for ids missing from the inflated layout, so each field is usable
     * only when this card's layout contains that id; the download callbacks check downloadButton
     * or downloadProgress before use.
     */
    public FeedViewHolder(View itemView) {
        super(itemView);

        rootView = itemView;

        playImage = itemView.findViewById(R.id.btnPlayImg);

        loadingBar = itemView.findViewById(R.id.progressBarLoading);
        lastWatchPager = itemView.findViewById(R.id.lastWatchViewpager);
        bottomSpacing = itemView.findViewById(R.id.spacingBottom);
        pageMakerContainer = itemView.findViewById(R.id.pageMakerContainer);

        feedContainer = itemView.findViewById(R.id.feedContainer);
        cardArea = itemView.findViewById(R.id.cardArea);

        portraitLayout = itemView.findViewById(R.id.portrait);

        landscapeLayout = itemView.findViewById(R.id.singleLandscape);
        leftPosterImage = itemView.findViewById(R.id.imgLeftPoster);

        backgroundImage = itemView.findViewById(R.id.bkgImage);
        landscapeBackground = itemView.findViewById(R.id.bkgImageLandscape);
        leftPosterLayout = itemView.findViewById(R.id.leftPoster);
        playButton = itemView.findViewById(R.id.btnPlay);
        overflowButton = itemView.findViewById(R.id.btnOverflow);

        downloadButton = itemView.findViewById(R.id.btnDownload);
        downloadText = itemView.findViewById(R.id.btnDownloadText);
        downloadIcon = itemView.findViewById(R.id.btnDownloadImg);
        downloadProgress = itemView.findViewById(R.id.downloadProgress);

        authorPicture = itemView.findViewById(R.id.postAuthorDispPict);

        feedType = itemView.findViewById(R.id.feedType);
        feedTime = itemView.findViewById(R.id.feedTime);

        assetType = itemView.findViewById(R.id.assetType);
        assetTitle = itemView.findViewById(R.id.assetTitle);
        duration = itemView.findViewById(R.id.duration);

        assetTypeLandscape = itemView.findViewById(R.id.assetTypeLandscape);
        assetTitleLandscape = itemView.findViewById(R.id.assetTitleLandscape);
        durationLandscape = itemView.findViewById(R.id.durationLandscape);

        collectionContainer = itemView.findViewById(R.id.collectionContainer);
        collectionList = itemView.findViewById(R.id.collectionList);
        collectionType = itemView.findViewById(R.id.collectionType);

        channelHeader = itemView.findViewById(R.id.channelHeader);
        channelTitle = itemView.findViewById(R.id.channelTitle);

        channelLayout = itemView.findViewById(R.id.singleChannel);
        channelPoster = itemView.findViewById(R.id.singleChannelPoster);
        channelName = itemView.findViewById(R.id.singleChannelName);

    }

    /**
     * Returns the button to its initial look with the black download icon, dark label and download
     * text; the progress is zeroed so a later show of the ring does not start from an old value.
     */
    void resetDownload() {
        downloadButton.setVisibility(View.VISIBLE);
        downloadIcon.setVisibility(View.VISIBLE);
        downloadIcon.setImageDrawable(rootView.getResources().getDrawable(R.drawable.ic_download_black));
        downloadText.setTextColor(downloadButton.getResources().getColor(R.color.darkPrimary));
        downloadText.setText(rootView.getResources().getString(R.string.download));

        downloadProgress.setVisibility(View.GONE);
        downloadProgress.setProgress(0);
    }

    /**
     * Attaches this view to the presenter of the given asset
     */
    void bindAsset(final String assetId) {

        // Stored before the presenter lookup, which is keyed by this id.
        this.assetId = assetId;

        // Detaching the old presenter first stops status for the previously bound asset from
        // reaching a card that now shows another one.
        DownloadItemPresenter presenter = presenterRef != null ? presenterRef.get() : null;
        if (presenter != null) {
            presenter.detachView(this);
            presenterRef = null;
        }

        // If no presenter exists for the id, presenterRef stays null and the button gets no
        // updates until the next bindAsset.
        presenter = DownloadItemPresenter.forAssetId(this.assetId);
        if (presenter != null) {
            presenterRef = new WeakReference<>(presenter);
            presenter.attachView(this);
        }
    }

    /**
     * Puts the button into a waiting look with waiting text, a visible cyan ring and the pause
     * icon, leaving the label color unchanged.
     */
    @Override
    public void showProgress() {
        // Both the button and its resources must exist; otherwise the call is only logged.
        if (downloadButton != null && downloadButton.getResources() != null) {
            downloadText.setText(downloadButton.getResources().getString(R.string.waiting));
            downloadProgress.setVisibility(View.VISIBLE);
            downloadProgress.setProgressDrawable(downloadButton.getResources().getDrawable(R.drawable.progress_circle_cyan_solid));
            downloadIcon.setImageDrawable(downloadButton.getResources().getDrawable(R.drawable.ic_download_pause_active));
        } else {
            CoreManager.aLog().w("view is probably invalidated ");
        }
    }

    @Override
    public void hideProgress() {
        // Hiding progress resets the whole button rather than only the ring, so the label and icon
        // also go back to their plain download look.
        resetDownload();
    }

    /**
     * Error and info messages, track lists and dialog requests are ignored by feed cards; only the
     * button reflects presenter state.
     */
    @Override
    public void showErrorMessage(String msg) {
    }

    @Override
    public void showMessage(String msg) {
    }

    @Override
    public void showItemStatus(String assetId, ItemDownloadStatus downloadStatus) {
        // Same guard as showProgress: without the button or its resources the update is logged and
        // dropped.
        if (downloadButton == null || downloadButton.getResources() == null) {
            CoreManager.aLog().w("view is probably invalidated ");
            return;
        }
        CoreManager.aLog().d("Enter %s", downloadStatus);
        // TRANSIENT and DOWNLOADED hide the icon, so every other state must show it again;
        // DOWNLOADED hides it again in its own case.
        if (downloadStatus != ItemDownloadStatus.TRANSIENT) {
            downloadIcon.setVisibility(View.VISIBLE);
        }
        switch (downloadStatus) {
            // TRANSIENT leaves the label color as it was and hides the icon without removing its
            // space.
            case TRANSIENT:
                downloadProgress.setVisibility(View.VISIBLE);
                downloadProgress.setProgressDrawable(downloadButton.getResources().getDrawable(R.drawable.progress_circle_cyan_solid));
                downloadIcon.setVisibility(View.INVISIBLE);
                downloadText.setText(downloadButton.getResources().getString(R.string.waiting));
                break;

            // NONE hides the ring but still swaps in the grey drawable, which a later state that
            // shows the ring without setting a drawable will reuse.
            case NONE:
                downloadProgress.setVisibility(View.GONE);
                downloadProgress.setProgressDrawable(downloadButton.getResources().getDrawable(R.drawable.progress_circle_grey));
                downloadIcon.setImageDrawable(downloadButton.getResources().getDrawable(R.drawable.ic_download_black));
                downloadText.setTextColor(downloadButton.getResources().getColor(R.color.darkPrimary));
                downloadText.setText(downloadButton.getResources().getString(R.string.btnDownloads));
                break;

            case DOWNLOADING:
                downloadProgress.setVisibility(View.VISIBLE);
                downloadProgress.setProgressDrawable(downloadButton.getResources().getDrawable(R.drawable.progress_circle_cyan_solid));
                downloadIcon.setImageDrawable(downloadButton.getResources().getDrawable(R.drawable.ic_download_pause_active));
                downloadText.setTextColor(downloadButton.getResources().getColor(R.color.turquoise));
                downloadText.setText(downloadButton.getResources().getString(R.string.downloading_dot));
                break;
            // A finished download removes both the ring and the icon from the layout and keeps
            // only the turquoise downloaded label.
            case DOWNLOADED:
                downloadProgress.setVisibility(View.GONE);
                downloadIcon.setVisibility(View.GONE);
                downloadText.setTextColor(downloadButton.getResources().getColor(R.color.turquoise));
                downloadText.setText(downloadButton.getResources().getString(R.string.downloaded));
                break;
            // Failed and paused share one look with the resume label, so the card does not tell
            // them apart.
            case FAILED:
            case PAUSED:
                downloadProgress.setVisibility(View.VISIBLE);
                downloadProgress.setProgressDrawable(downloadButton.getResources().getDrawable(R.drawable.progress_circle_cyan_solid));
                downloadIcon.setImageDrawable(downloadButton.getResources().getDrawable(R.drawable.ic_download_black));
                downloadText.setTextColor(downloadButton.getResources().getColor(R.color.darkPrimary));
                downloadText.setText(downloadButton.getResources().getString(R.string.resume_download));
                break;
            // ENQUEUED shows the ring without setting its drawable, so it keeps whichever drawable
            // the last state set: cyan after DOWNLOADING, grey after NONE, or the layout's own if
            // no state has set one yet.
            case ENQUEUED:
                downloadProgress.setVisibility(View.VISIBLE);
                downloadIcon.setImageDrawable(downloadButton.getResources().getDrawable(R.drawable.ic_download_black));
                downloadText.setTextColor(downloadButton.getResources().getColor(R.color.turquoise));
                downloadText.setText(downloadButton.getResources().getString(R.string.queued));
                break;
        }
    }

    @Override
    public void showTracks(List<ContentDownloadTask> itemList) {
        // do nothing
    }

    @Override
    public void showItemProgress(String assetId, float progress) {

        // Unlike the download row, progress is applied even while the ring is hidden, so a later
        // state that shows it starts from the latest value; the float is truncated, so 99.6 sets
        // 99.
        if (downloadProgress != null) {
            downloadProgress.setProgress((int) progress);
        }
    }

    @Override
    public void showDialog(DialogRequest request) {

    }
}
