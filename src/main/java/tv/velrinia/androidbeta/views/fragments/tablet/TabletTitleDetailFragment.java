/*
 * Shows one title's detail page on the tablet and handles its actions. setUpViews parses the
 * detail response from the arguments into mediaItem, then attaches this view to the download
 * presenter found for the asset, or to a new one. It then calls showDetails, which fills in the
 * metadata, groups the episodes into seasons, hides what doesn't apply and requests related
 * titles. The presenter reports back through the DownloadView methods. A pending dialog request
 * stays in dialogParams until a quality is picked or the request is cancelled.
 */
package tv.velrinia.androidbeta.views.fragments.tablet;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import tv.velrinia.androidbeta.callbacks.ItemCallback;
import tv.velrinia.androidbeta.download.ContentDownloadTask;
import tv.velrinia.androidbeta.download2.DialogRequest;
import tv.velrinia.androidbeta.download2.DialogType;
import tv.velrinia.androidbeta.download2.DownloadItemPresenter;
import tv.velrinia.androidbeta.download2.DownloadPresenter;
import tv.velrinia.androidbeta.download2.ItemDownloadStatus;
import tv.velrinia.androidbeta.download2.DownloadView;
import tv.velrinia.androidbeta.models.DownloadRecord;
import tv.velrinia.androidbeta.models.MediaItem2;
import tv.velrinia.androidbeta.models.Season;
import tv.velrinia.androidbeta.util.MediaJsonParser;
import tv.velrinia.androidbeta.util2.ApiRequestHelper;
import tv.velrinia.androidbeta.util2.AppConfig;
import tv.velrinia.androidbeta.util2.AppUtils;
import tv.velrinia.androidbeta.util2.ImageLoader;
import tv.velrinia.androidbeta.views.adapters.AssetAdapter;
import tv.velrinia.androidbeta.views.adapters.tablet.EpisodeListAdapter;
import tv.velrinia.androidbeta.views.adapters.tablet.SeasonAdapter;
import tv.velrinia.androidbeta.views.fragments.dialog.InfoConfirmDialog;
import tv.velrinia.androidbeta.views.view.FlowLayout;
import tv.velrinia.androidbeta.views.view.LayeredProgressBar;
import tv.velrinia.androidbeta.views.view.QualitySelectionListener;
import tv.velrinia.androidbeta.views.view.TrackSelectionDialog;
import tv.velrinia.androidbetaapp.R;

/**
 * Tablet title detail, opened by ShowDetailRunnable with the title's detail response: metadata,
 * seasons and episodes, related titles, favourite, watch later, share, download and watch.
 */
public class TabletTitleDetailFragment extends TabletPageFragment implements ItemCallback, DownloadView, QualitySelectionListener {

    MediaItem2 mediaItem;
    List<Season> seasons;
    AssetAdapter relatedAdapter;
    DownloadPresenter selectionHandler;
    DialogRequest dialogParams;

    TextView mAssetTitle;
    TextView mDuration;
    TextView mLanguage;
    TextView mRelease;
    TextView mSubtitles;
    TextView mRating;
    TextView mCast;
    TextView mDescription;
    TextView mWatchTxt;
    RecyclerView mSeasonRecyclerListView;
    View listView_margin_bottom;
    TextView fav_text;
    RecyclerView relatedListView;
    RelativeLayout btnDownload;
    LayeredProgressBar downloadProgress;
    ImageView btnDownloadImage;
    TextView btnDownloadText;
    FlowLayout tagContainer;
    ImageView poster;
    ImageView blurredPoster;
    LinearLayout seasonRow;
    TextView seasonTitle;
    ImageView imgFavorite;
    ImageView imgWatchLater;
    LinearLayout btnWatchLater;
    ImageView expandArrow;
    TextView seasons_button_right;
    ImageView btnShare;
    LinearLayout language_layout;
    LinearLayout subtitles_layout;
    LinearLayout cast_layout;
    LinearLayout tags_layout;
    LinearLayout imdb_layout;
    TextView imdb;
    View sperator_season_and_details;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tablet_title_detail;
    }

    @Override
    protected void setUpViews() {
        String response = getArguments().getString(getString(R.string.bundleKeyApiResponse));
        mediaItem = MediaJsonParser.parseItem(response);
        // Uses a presenter already found for this asset id, or a new one otherwise; either way it
        // is attached here and detached in onDestroyView.
        selectionHandler = DownloadItemPresenter.forAssetId(mediaItem.getAssetId());
        if (selectionHandler == null) {
            selectionHandler = new DownloadPresenter();
        }
        selectionHandler.attachView(this);
        showDetails();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with attachView in setUpViews.
        selectionHandler.detachView(this);
    }

    @Override
    public void reload() {
    }

    private void showDetails() {
        mAssetTitle.setText(mediaItem.getTitle());
        mDuration.setText(mediaItem.getDurationText());
        mLanguage.setText(mediaItem.getLanguage());
        mRelease.setText(mediaItem.getReleaseYear());
        mSubtitles.setText(mediaItem.getSubtitles());
        mRating.setText(mediaItem.getRating());
        imdb.setText(mediaItem.getImdbRating());
        if (mediaItem.getCast() != null) {
            mCast.setText(TextUtils.join(", ", mediaItem.getCast()));
        }
        mDescription.setText(mediaItem.getDescription());
        // Limits the description to three lines with the see-more suffix, after first storing the
        // full text in the view's tag.
        toggleReadMore(mDescription, 3, getString(R.string.see_more_info), true);
        imgFavorite.setImageResource(mediaItem.isFavorite() ? R.drawable.ic_favorite_active : R.drawable.ic_favorite_grey);
        imgWatchLater.setImageResource(mediaItem.isInWatchlist() ? R.drawable.ic_clock_active : R.drawable.ic_clock_black);
        // The poster loads only when there is a URL; otherwise the layout's image stays.
        if (!TextUtils.isEmpty(mediaItem.getPosterUrl())) {
            ImageLoader.loadImage(context, mediaItem.getPosterUrl(), poster);
        }

        buildSeasons();
        // buildSeasons must run first, because it creates the seasons list read here.
        if (seasons.isEmpty()) {
            seasonRow.setVisibility(View.GONE);
        }
        // as the phone detail: never for a show, else only with downloads on and the title downloadable
        if (!seasons.isEmpty() || "TVSHOW".equals(mediaItem.getType()) || AppConfig.downloadsDisabled || !mediaItem.isDownloadable()) {
            btnDownload.setVisibility(View.GONE);
        }
        // Related titles are requested only when there is an id, and the reply reaches the row
        // through RelatedListHolder on the UI thread.
        if (!TextUtils.isEmpty(mediaItem.getId())) {
            ApiRequestHelper.getRelated(mediaItem.getId(), new RelatedListHolder(this));
        }
    }

    /** Groups the episodes by season name, in order of first appearance. */
    private void buildSeasons() {
        seasons = new ArrayList<>();
        ArrayList<DownloadRecord> episodes = mediaItem.getEpisodes();
        if (episodes != null) {
            // Example: episodes from seasons A, B, A give two seasons, A holding the first and
            // third episodes and B the second; episodes with no season name are left out.
            for (DownloadRecord episode : episodes) {
                String seasonName = episode.getSeasonName();
                if (seasonName == null) {
                    continue;
                }
                Season found = null;
                for (Season season : seasons) {
                    if (season.getName().equals(seasonName)) {
                        found = season;
                    }
                }
                if (found == null) {
                    found = new Season(seasonName);
                    seasons.add(found);
                }
                found.addEpisode(episode);
            }
        }
        // Only the layout manager is set here; returnSeasonList or onSeasonSelected sets the
        // adapter.
        mSeasonRecyclerListView.setLayoutManager(new LinearLayoutManager(context));
    }

    /** With one season its episodes show at once; with several the season list shows first. */
    final void returnSeasonList() {
        // Example: one season skips the list and shows its episodes at once; zero seasons, or two
        // and more, go to the SeasonAdapter.
        if (seasons.size() == 1) {
            onSeasonSelected(seasons.get(0), false);
        } else {
            seasonTitle.setText(getString(R.string.find_episode));
            mSeasonRecyclerListView.setAdapter(new SeasonAdapter(activity, context, seasons, -1, this));
        }
    }

    @Override
    public void onSeasonSelected(Season season, boolean fix) {
        // Replaces the season list with that season's episodes; returnSeasonList puts the season
        // list back.
        seasonTitle.setText(getString(R.string.season) + " " + season.getName());
        mSeasonRecyclerListView.setAdapter(new EpisodeListAdapter(activity, context, mediaItem, season.getEpisodes(), -1, this));
    }

    @Override
    public void onItemClick(DownloadRecord episode, int index, View view) {
        // Playback gets the whole title, the index the episode adapter reports and the tapped
        // view.
        MediaJsonParser.launchPlayback(context, mediaItem, index, view);
    }

    /** A related title's tap: it opens as a discover tile's does. */
    @Override
    public void onFilter(String titleId) {
        listener.onPairSet(titleId, null);
    }

    final void closePage() {
        listener.onReset();
    }

    final void startWatch() {
        // Passes index -1 where an episode tap passes the episode's index, with the poster as the
        // view.
        MediaJsonParser.launchPlayback(context, mediaItem, -1, poster);
    }

    final void toggleFavorite() {
        // The icon and the flag on mediaItem change right away, without waiting for the task
        // started just before them.
        boolean add = !mediaItem.isFavorite();
        MediaJsonParser.startLoadTask(mediaItem.getId(), context, imgFavorite, add);
        imgFavorite.setImageResource(add ? R.drawable.ic_favorite_active : R.drawable.ic_favorite_grey);
        mediaItem.setFavorite(add);
    }

    final void toggleWatchLater() {
        boolean add = !mediaItem.isInWatchlist();
        // Watch later works the same way: the task gets the new state, and the icon and flag
        // change at once.
        MediaJsonParser.startImageLoadTask(mediaItem.getId(), context, imgWatchLater, add);
        imgWatchLater.setImageResource(add ? R.drawable.ic_clock_active : R.drawable.ic_clock_black);
        mediaItem.setWatchLater(add);
    }

    final void shareMovie() {
        // Builds a Branch share link from the title, short description and content id; the link
        // arrives through BranchLinkCallback.
        new io.branch.indexing.BranchUniversalObject()
                .c(mediaItem.getTitle())
                .d(mediaItem.getShortDescription())
                .a("movieId", mediaItem.getContentId())
                .a(context, new io.branch.referral.util.LinkProperties(), new BranchLinkCallback(this));
    }

    final void handleBranchLink(String referringUrl) {
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, referringUrl);
        // Opens the system chooser titled with the title, so the user picks the app that sends the
        // plain-text link.
        startActivity(android.content.Intent.createChooser(intent, mediaItem.getTitle()));
    }

    /** Starts, pauses or resumes the title's download, by its current state. */
    final void downloadMovie() {
        String assetId = mediaItem.getAssetId();
        // Without an asset id the tap does nothing.
        if (TextUtils.isEmpty(assetId)) {
            return;
        }
        // Example: a tap pauses a running download and resumes a paused, failed or queued one;
        // other states, such as downloaded or transient, ignore the tap.
        switch (selectionHandler.getDownloadStatus(assetId)) {
            case NONE:
                selectionHandler.startDownload(tv.velrinia.androidbeta.content.UserContentItemFactory.fromCatalogItem(mediaItem, true));
                break;
            case DOWNLOADING:
                selectionHandler.pauseDownload(assetId);
                break;
            case PAUSED:
            case FAILED:
            case ENQUEUED:
                selectionHandler.resumeDownload(assetId);
                break;
            default:
                break;
        }
    }

    @Override
    public void showDialog(DialogRequest request) {
        // Keeps the request so that onQualitySelected can complete it or cancelSelection can drop
        // it.
        dialogParams = request;
        // the quality question, as the phone detail asks it; the data-usage question below otherwise
        if (request.type == DialogType.TRACK_SELECTION) {
            TrackSelectionDialog tracks = new TrackSelectionDialog(context);
            tracks.setSelectionListener(this);
            tracks.show();
            return;
        }
        InfoConfirmDialog dialog = new InfoConfirmDialog();
        Bundle args = new Bundle();
        args.putString(getString(R.string.bundleKeyFrom), getString(R.string.prefDataTitle));
        args.putString(getString(R.string.bundleKeyType), getString(R.string.prefDataStreamDesc));
        dialog.setArguments(args);
        dialog.setConfirmClickListener(new SelectionConfirmClickListener(this, dialog));
        // Needs a FragmentActivity host, since the cast fails otherwise; the confirm listener
        // holds this fragment and the dialog.
        dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "confirmDialog");
    }

    @Override
    public void showProgress() {
        listener.onStatesChanged(true, false);
    }

    @Override
    public void hideProgress() {
        listener.onStatesChanged(false, false);
    }

    @Override
    public void showErrorMessage(String message) {
        AppUtils.makeErrorToastPlain(context, message, Toast.LENGTH_LONG, null).show();
    }

    @Override
    public void showMessage(String message) {
        // Plain messages use the same long toast as errors.
        AppUtils.makeErrorToastPlain(context, message, Toast.LENGTH_LONG, null).show();
    }

    @Override
    public void showTracks(List<ContentDownloadTask> tasks) {
        // When the tasks change, the button is redrawn from the presenter's current status for
        // this title.
        showItemStatus(mediaItem.getAssetId(), selectionHandler.getDownloadStatus(mediaItem.getAssetId()));
    }

    @Override
    public void showItemProgress(String assetId, float progress) {
        // Progress for other assets is ignored, and the float is cut to an int, so 42.9 shows as
        // 42.
        if (assetId.equals(mediaItem.getAssetId()) && downloadProgress != null) {
            downloadProgress.setProgress((int) progress);
        }
    }

    /** The download button's label and progress ring follow the title's download state. */
    @Override
    public void showItemStatus(String assetId, ItemDownloadStatus status) {
        // Returns once ButterKnife has unbound the views.
        if (btnDownloadText == null) {
            return;
        }
        int label;
        switch (status) {
            case NONE:
                label = R.string.btnDownloadText;
                break;
            case FAILED:
            case PAUSED:
                label = R.string.resume_download;
                break;
            case DOWNLOADING:
                label = R.string.downloading_dot;
                break;
            case ENQUEUED:
                label = R.string.queued;
                break;
            case TRANSIENT:
                label = R.string.waiting;
                break;
            case DOWNLOADED:
                label = R.string.download_complete;
                break;
            default:
                // Any other status leaves the button as it is.
                return;
        }
        // Example: DOWNLOADING shows the ring next to its label, while NONE and DOWNLOADED hide
        // it.
        boolean ring = status != ItemDownloadStatus.NONE && status != ItemDownloadStatus.DOWNLOADED;
        downloadProgress.setVisibility(ring ? View.VISIBLE : View.GONE);
        btnDownloadText.setText(label);
    }

    /** The chosen quality's bitrate goes back to the presenter with the pending request. */
    @Override
    public void onQualitySelected(int bitrate) {
        if (dialogParams != null) {
            dialogParams.setResult(bitrate);
            selectionHandler.onDialogResult(dialogParams);
            // Clearing the request makes a second selection do nothing until the presenter asks
            // again.
            dialogParams = null;
        }
    }

    final void cancelSelection() {
        // Dropping the request makes a later quality choice do nothing.
        dialogParams = null;
    }

    /** Keeps the full text in the tag and adds the read-more suffix once laid out. */
    final void toggleReadMore(TextView textView, int maxLines, String suffix, boolean expanded) {
        // The full text is stored only the first time, so later calls keep the original text
        // rather than a shortened one.
        if (textView.getTag() == null) {
            textView.setTag(textView.getText());
        }
        // The work waits for layout through a ReadMoreLayoutListener, which is given this
        // fragment, the expanded flag, the line limit and the suffix.
        textView.getViewTreeObserver().addOnGlobalLayoutListener(new ReadMoreLayoutListener(this, textView, expanded, maxLines, suffix));
    }

    /** Makes the first occurrence of the suffix clickable. */
    final SpannableStringBuilder buildReadMoreText(Spanned text, TextView textView, int maxLines, String suffix, boolean expanded) {
        String content = text.toString();
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        // Text without the suffix comes back with no span; otherwise the span covers the suffix's
        // first occurrence, for example 10 to 19 for a nine-character suffix found at 10.
        if (content.contains(suffix)) {
            ssb.setSpan(new SeeMoreSpan(this, expanded, textView, maxLines),
                    content.indexOf(suffix), content.indexOf(suffix) + suffix.length(), 0);
        }
        return ssb;
    }
}
