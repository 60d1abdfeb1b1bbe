/*
 * Shows one media title as a full-screen detail view: poster, metadata rows, genre tags, play,
 * download, favourite, watchlist and share controls and, for TV shows, a season and episode
 * picker. The constructor binds every view and calls loadDetails, which fills them from the
 * current mediaItem and logs a page event. loadDetails can run again for each new title that is
 * opened. navigationHistory and skipHistoryPush let onBackPressed step back through those titles.
 * Download state comes from a DownloadPresenter that is attached in onAttachedToWindow and
 * detached in onDetachedFromWindow, and that presenter calls back into the DownloadView methods.
 * Small listener and callback classes get this view passed in and drive it from outside.
 */
package tv.velrinia.androidbeta.views.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixletor.core.config.exposed.CoreManager;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.util.LinkProperties;

import java.util.ArrayList;
import java.util.List;

import mbanje.kurt.fabbutton.FabButton;

import tv.velrinia.androidbeta.data.ViewCallback;
import tv.velrinia.androidbeta.callbacks.ItemCallback;
import tv.velrinia.androidbeta.content.UserContentItemFactory;
import tv.velrinia.androidbeta.download.ContentDownloadTask;
import tv.velrinia.androidbeta.download2.DialogRequest;
import tv.velrinia.androidbeta.download2.DownloadItemPresenter;
import tv.velrinia.androidbeta.download2.DownloadPresenter;
import tv.velrinia.androidbeta.download2.ItemDownloadStatus;
import tv.velrinia.androidbeta.download2.DownloadView;
import tv.velrinia.androidbeta.models.AnalyticsEvent;
import tv.velrinia.androidbeta.models.AppConstants;
import tv.velrinia.androidbeta.models.DownloadRecord;
import tv.velrinia.androidbeta.models.MediaItem2;
import tv.velrinia.androidbeta.models.Season;
import tv.velrinia.androidbeta.models.SessionCredentials;
import tv.velrinia.androidbeta.models.UserContentItem;
import tv.velrinia.androidbeta.util.MediaJsonParser;
import tv.velrinia.androidbeta.util.SessionManager;
import tv.velrinia.androidbeta.callbacks.orientation.Orientation;
import tv.velrinia.androidbeta.util2.AnalyticsHelper;
import tv.velrinia.androidbeta.util2.AppConfig;
import tv.velrinia.androidbeta.util2.AppUtils;
import tv.velrinia.androidbeta.util2.ImageLoader;
import tv.velrinia.androidbeta.util2.JsonLoadTask;
import tv.velrinia.androidbeta.util2.ScreenUtils;
import tv.velrinia.androidbeta.views.FabController;
import tv.velrinia.androidbeta.views.adapters.AssetAdapter;
import tv.velrinia.androidbeta.views.adapters.tablet.EpisodeListAdapter;
import tv.velrinia.androidbeta.views.adapters.tablet.SeasonAdapter;
import tv.velrinia.androidbeta.views.fragments.dialog.InfoConfirmDialog;
import tv.velrinia.androidbeta.views.fragments.dialog.PaywallDialog;
import tv.velrinia.androidbetaapp.R;

/**
 * View showing the details of a title, with its seasons, download state and related items.
 */
public class TitleDetailPopup extends LinearLayout implements DownloadView, ItemCallback, QualitySelectionListener {
    /**
     * Created on the first offline call to loadDetails and reused for every later offline call.
     */
    InfoConfirmDialog noInternetDialog;

    private View rootView;
    private View.OnClickListener clickListener;
    /**
     * The 300 is only a starting value: the constructor replaces it with the action bar height
     * plus one pixel.
     */
    int topPadding = 300;
    private CoordinatorLayout coordinatorLayout;


    private FlowLayout tagContainer;
    private ImageView poster;
    ImageView blurredPoster;
    private FabButton playButton;
    FabController playHelper;
    private TextView assetTitle;
    private TextView assetTitleTop;
    private TextView durationText;
    private TextView descriptionText;

    private TextView releaseText;
    private TextView subtitlesText;
    private TextView imdbRatingText;
    private TextView castText;
    private TextView descriptionLabel;

    private RelativeLayout downloadButton;
    private ImageView shareButton;

    private LayeredProgressBar downloadProgress;
    private ImageView downloadIcon;
    private TextView downloadText;
    private NestedScrollView scrollView;
    private ImageView expandArrow;
    private LinearLayout metaImdb;
    private LinearLayout metaRelease;
    private LinearLayout metaSubtitles;

    private LinearLayout metaCast;
    private RecyclerView seasonList;
    private List<Season> seasons;
    private ImageView episodeListIcon;

    Context context;
    Activity activity;
    MediaItem2 mediaItem;
    DownloadPresenter downloadPresenter;

    /**
     * True until the first loadDetails call has recorded the analytics entry point; loadDetails
     * then clears it, so later titles carry no entry point.
     */
    private boolean firstLoad;
    /**
     * Set by showEpisodes when a show has more than one season, meaning the season picker is open;
     * onBackPressed clears it when it folds the list.
     */
    boolean episodesMode = false;
    /**
     * True while one season's episode list is showing. onBackPressed checks it first, so an open
     * episode list is closed before anything else.
     */
    boolean seasonListShown = false;
    /**
     * Set in the constructor for registration state 4. In this mode loadDetails always shows the
     * default favourite and watchlist icons.
     */
    boolean restricted = false;

    /**
     * A one-shot flag: when it is set, the next loadDetails leaves navigationHistory unchanged and
     * clears the flag.
     */
    private boolean skipHistoryPush = false;
    private OffsetVisibilityListener offsetListener;
    /**
     * Content ids in the order they were opened. The last entry is the title on screen, and the
     * one before it serves as the analytics source and as the target for back.
     */
    private ArrayList<String> navigationHistory = new ArrayList<>();

    ViewCallback callback;
    /**
     * Replaced by loadDetails and onPlayClick. updateAnalytics rewrites the fields of whichever
     * event was built last.
     */
    AnalyticsEvent analyticsEvent = null;
    private ProgressDialog progressDialog;
    /**
     * Holds the presenter's DialogRequest from showDialog until the user's answer is passed back
     * through onDialogResult, and is cleared after that.
     */
    DialogRequest pendingDownloadItem;


    final RecyclerView relatedList;
    AssetAdapter adapter;
    LinearLayout topTitleContainer;
    RelativeLayout posterFooter;
    AppBarLayout appBar;
    TextView relatedLabel;
    TextView seasonButton;
    ImageView playTopButton;
    TextView playLabel;
    ImageView favoriteButton;
    ImageView addButton;


    /**
     * Binds every child view, works out the collapsing-title scroll values, reads the restricted
     * state and then fills the view through loadDetails. The context is cast to Activity for
     * FabController, so it must be an Activity.
     */
    public TitleDetailPopup(Context context, MediaItem2 mediaItem, String thumbNailUrl, Activity activity, ViewCallback callback, boolean firstLoad) {
        super(context);
        clickListener = new ActionButtonListener(this);
        this.context = context;
        this.activity = activity;
        this.mediaItem = mediaItem;
        this.callback = callback;
        this.firstLoad = firstLoad;

        // With a null parent the root's layout_* attributes are not applied: addView at the end
        // gives it this view's whole size.
        rootView = LayoutInflater.from(context)
                .inflate(R.layout.view_title_detail_popup, null);

        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinatorLayout);
        appBar = ((AppBarLayout) rootView.findViewById(R.id.appBarLayout));
        tagContainer = (FlowLayout) rootView.findViewById(R.id.tagContainer);
        relatedList = (RecyclerView) rootView.findViewById(R.id.relatedListView);
        poster = (ImageView) rootView.findViewById(R.id.poster);
        blurredPoster = (ImageView) rootView.findViewById(R.id.blurredPoster);
        playButton = (FabButton) rootView.findViewById(R.id.btnPlay);
        playHelper = new FabController(playButton, (Activity) context);
        assetTitle = (TextView) rootView.findViewById(R.id.assetTitle);
        assetTitleTop = (TextView) rootView.findViewById(R.id.assetTitleTop);
        topTitleContainer = ((LinearLayout) rootView.findViewById(R.id.assetTopTitleContainer));
        playTopButton = (ImageView) rootView.findViewById(R.id.btnPlayTop);

        durationText = (TextView) rootView.findViewById(R.id.duration);
        descriptionText = (TextView) rootView.findViewById(R.id.descriptionText);
        playLabel = (TextView) rootView.findViewById(R.id.lblPlay);

        releaseText = (TextView) rootView.findViewById(R.id.release);
        subtitlesText = (TextView) rootView.findViewById(R.id.subtitles);
        imdbRatingText = (TextView) rootView.findViewById(R.id.imdbRating);
        castText = (TextView) rootView.findViewById(R.id.cast);
        descriptionLabel = (TextView) rootView.findViewById(R.id.description);
        posterFooter = ((RelativeLayout) rootView.findViewById(R.id.posterFooter));

        downloadButton = (RelativeLayout) rootView.findViewById(R.id.btnDownload);
        downloadButton.setOnClickListener(clickListener);

        addButton = (ImageView) rootView.findViewById(R.id.btnAdd);
        addButton.setOnClickListener(clickListener);

        favoriteButton = (ImageView) rootView.findViewById(R.id.btnFavorite);
        favoriteButton.setOnClickListener(clickListener);


        shareButton = (ImageView) rootView.findViewById(R.id.btnShare);
        relatedLabel = (TextView) rootView.findViewById(R.id.lblRelatedClips);

        // The click listener is attached further down whether the button is shown or hidden.
        if (AppConfig.shareDisabled) {
            shareButton.setVisibility(View.GONE);
        } else {
            shareButton.setVisibility(View.VISIBLE);
        }

        shareButton.setOnClickListener(clickListener);
        downloadProgress = (LayeredProgressBar) downloadButton.findViewById(R.id.downloadProgress);
        downloadIcon = ((ImageView) downloadButton.findViewById(R.id.btnDownloadImage));
        downloadText = ((TextView) downloadButton.findViewById(R.id.btnDownloadText));

        scrollView = ((NestedScrollView) rootView.findViewById(R.id.scroll));
        expandArrow = ((ImageView) rootView.findViewById(R.id.expandArrow));

        metaImdb = (LinearLayout) rootView.findViewById(R.id.metaImdb);
        metaRelease = (LinearLayout) rootView.findViewById(R.id.metaRelease);
        metaSubtitles = (LinearLayout) rootView.findViewById(R.id.metaSub);
        metaCast = (LinearLayout) rootView.findViewById(R.id.metaCast);


        // endPoint is the 5dp margin plus the title's text size in pixels, so endPoint minus
        // paddingEnd is just the text size.
        int paddingEnd = ScreenUtils.dpToPx(context, 5);
        int endPoint = paddingEnd + (int) (assetTitle.getTextSize());
        TypedArray styledAttributes = getContext().getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.actionBarSize});

        // The call falls back to 0 when the theme has no actionBarSize. The TypedArray must be
        // recycled once the value has been read.
        int actionBarSize = (int) styledAttributes.getDimension(0, 0);
        styledAttributes.recycle();

        topPadding = actionBarSize + 1;

        topTitleContainer.setPadding(0, topPadding, 0, 0);
        playTopButton.setPadding(0, topPadding, 0, 0);
        // Integer division. For example, an action bar of 168px gives topPadding 169, and with a
        // 60px title that gives a factor of 2. A title taller than topPadding gives a factor of 0.
        final int factor = (topPadding / (endPoint - paddingEnd));

        ((ImageView) rootView.findViewById(R.id.btnClose)).setOnClickListener(clickListener);
        // ScrollPaddingListener gets all the values worked out above and changes this view as the
        // content scrolls.
        scrollView.setOnScrollChangeListener(new ScrollPaddingListener(this, paddingEnd, endPoint, factor, actionBarSize));

        seasonButton = ((TextView) rootView.findViewById(R.id.seasonBtn));
        episodeListIcon = (ImageView) rootView.findViewById(R.id.imgEpisodeList);
        seasonList = (RecyclerView) rootView.findViewById(R.id.mSeasonRecyclerListView);


        // The passed thumbnail is requested first. When it is online, loadDetails then clears the
        // poster and requests the item's own image into the same ImageView.
        ImageLoader.loadResizedImage(context, thumbNailUrl, Orientation.PORTRAIT, ScreenUtils.getScreenWidth(activity), poster);

        if (AppConstants.signInStatus != null) {
            //check the registration state of this user
            int mCurrUserRegId = SessionManager.getRegistrationState(AppConstants.signInStatus);
            if (mCurrUserRegId == 4) {
                //registration state 4 puts the view in restricted mode
                restricted = true;
            }
        }


        // Runs before the root is added. Offline, it returns early, so only the thumbnail request
        // above has touched the views.
        loadDetails();

        // With MATCH_PARENT on both axes, the inflated root fills this LinearLayout.
        addView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }



     /**
      * Fills every view from the current mediaItem. The constructor calls it, and so can later
      * title loads. Each call that gets past the offline check adds to the history, logs a page
      * event and rebuilds the type-specific controls.
      */
     final void loadDetails(){

         // Offline, it shows the dialog and returns before anything changes, so the history,
         // analytics and displayed content all stay as they were.
         if (AppUtils.isNetworkConnected(context)) {
             poster.setImageBitmap(null);
             blurredPoster.setImageBitmap(null);
             scrollView.scrollTo(0, 0);
         } else {
             if (noInternetDialog == null) {
                 noInternetDialog = new InfoConfirmDialog();
             }

             // activity must be an AppCompatActivity for its support fragment manager.
             noInternetDialog.show(((AppCompatActivity) activity).getSupportFragmentManager(), "noInternetDialog");
             return;
         }

        // A normal load appends the id. A back-navigation load finds skipHistoryPush set and
        // consumes it instead, because onBackPressed has already trimmed the list.
        if (!skipHistoryPush){
            navigationHistory.add(mediaItem.getContentId());
        }else{
            skipHistoryPush = false;
        }

        if ("TVSHOW".equals(mediaItem.getType())){
            analyticsEvent = new AnalyticsEvent("page_load_contentdetails_series");
        }else{
            analyticsEvent = new AnalyticsEvent("page_load_contentdetails");
        }

        analyticsEvent.setCategory("details");
        analyticsEvent.setScreenName(AnalyticsHelper.currentPage);


        // Coming from discover, collection or channel, the source id comes from AnalyticsHelper,
        // and discover also adds its section. Otherwise the source is the previous title, so
        // history [A, B] gives source A. A first load from any other page sets no source.
        if (AnalyticsHelper.currentPage.equals("page_load_discover") || AnalyticsHelper.currentPage.equals("page_load_collection") ||
                AnalyticsHelper.currentPage.equals("page_load_channel")){
            if (AnalyticsHelper.currentPage.equals("page_load_discover")){
                analyticsEvent.setDiscoverSection(AnalyticsHelper.discoverSection);
            }
            analyticsEvent.setSourceId(AnalyticsHelper.sourceId);
        }else if (navigationHistory.size()>1){
            analyticsEvent.setSourceId(navigationHistory.get(navigationHistory.size()-2));
        }

        analyticsEvent.setContentId(mediaItem.getContentId());


        analyticsEvent.setRowName(AnalyticsHelper.rowName);
        if(firstLoad){
            analyticsEvent.setEntryPoint(AnalyticsHelper.entryPoint);
            firstLoad = false;
        }

        analyticsEvent.setTitle(mediaItem.getTitle());
        analyticsEvent.setAssetId(mediaItem.getAssetId());
        AnalyticsHelper.trackEvent(analyticsEvent, AnalyticsHelper.pageEvents);

        // loadDetails can run many times on this instance, so the listener is added only once to
        // avoid stacking duplicates on the app bar.
        if (offsetListener == null) {
            offsetListener = new OffsetVisibilityListener(this);
            appBar.addOnOffsetChangedListener(offsetListener);
        }

        CoordinatorLayout.LayoutParams appBarLayoutParamsNonHooq = (CoordinatorLayout.LayoutParams) appBar.getLayoutParams();
        // The app bar is 1.5 times the screen width, so a 1080px-wide screen gets a 1620px app
        // bar.
        appBarLayoutParamsNonHooq.height = (int) (ScreenUtils.getScreenWidth(activity)*(1.5));
        appBar.setLayoutParams(appBarLayoutParamsNonHooq);

        ImageLoader.loadResizedImage(context, mediaItem.getImageUrl(), Orientation.PORTRAIT, ScreenUtils.getScreenWidth(activity), poster);
        ImageLoader.loadResizedGlideImage(context, mediaItem.getImageUrl(), Orientation.PORTRAIT, ScreenUtils.getScreenWidth(activity), blurredPoster);

        // Posted so that TopOffsetRunnable runs after posterFooter has been laid out with the new
        // app bar height.
        posterFooter.post(new TopOffsetRunnable(this , appBarLayoutParamsNonHooq));

        // The one listener serves all three play controls.
        ConfirmDialogClickListener listener = new ConfirmDialogClickListener(this);
        playButton.setOnClickListener(listener);
        playLabel.setOnClickListener(listener);

        playTopButton.setOnClickListener(listener);

        assetTitle.setText(mediaItem.getTitle());
        assetTitleTop.setText(mediaItem.getTitle());
        //in restricted mode favourite and watchlist stay grey
        if (!restricted) {
            //set favorites icon according to favorite state
            if (mediaItem.isFavorite()) {
                favoriteButton.setImageResource(R.drawable.ic_favorite_active);
            } else {
                favoriteButton.setImageResource(R.drawable.ic_favorite_grey);
            }

            //set watchlist icon according to save state

            if (mediaItem.isInWatchlist()) {
                addButton.setImageResource(R.drawable.ic_clock_active);
            } else {
                addButton.setImageResource(R.drawable.ic_clock_black);
            }

        } else {
            //this user is restricted so just put default image for favorite and watchlist
            favoriteButton.setImageResource(R.drawable.ic_favorite_grey);
            addButton.setImageResource(R.drawable.ic_clock_black);
        }

        if (!TextUtils.isEmpty(mediaItem.getReleaseDate())) {
            releaseText.setText(mediaItem.getReleaseDate());
            metaRelease.setVisibility(View.VISIBLE);
        } else {
            metaRelease.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mediaItem.getSubtitles())) {
            subtitlesText.setText(mediaItem.getSubtitles());
            metaSubtitles.setVisibility(VISIBLE);
        } else {
            metaSubtitles.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(mediaItem.getImdbRating())) {
            imdbRatingText.setText(mediaItem.getImdbRating() + " / 10");
            metaImdb.setVisibility(VISIBLE);
        } else {
            metaImdb.setVisibility(GONE);
        }


        // Names are joined with ", ". A null or empty cast list hides the whole row.
        if (mediaItem.getCast() != null && !mediaItem.getCast().isEmpty()) {
            metaCast.setVisibility(VISIBLE);
            castText.setText(TextUtils.join(", ", mediaItem.getCast()));
            // The cast uses a limit of 2 and the description further down uses 5. Both go through
            // the same setSeeMore path.
            setSeeMore(castText, 2, getResources().getString(R.string.see_more_info), true);
        } else {
            metaCast.setVisibility(GONE);
        }

        // Anchors the floating play button to the app bar so that it follows the bar as it
        // collapses.
        CoordinatorLayout.LayoutParams playButtonParams = ((CoordinatorLayout.LayoutParams)playButton.getLayoutParams());
        playButtonParams.setAnchorId(R.id.appBarLayout);
        playButton.setLayoutParams(playButtonParams);
        playButton.setVisibility(VISIBLE);

        // Shows have no download button. Their summary counts seasons and episodes, for example
        // "3" plus the seasons string, then ", 24" plus the episodes string. A season count of 0
        // with episodes present leaves the text starting with ", ".
        if ("TVSHOW".equals(mediaItem.getType())) {
            downloadButton.setVisibility(GONE);

            String seasons = "";

            if (mediaItem.getSeasonCount()>0) {
                if (mediaItem.getSeasonCount() == 1) {
                    seasons = mediaItem.getSeasonCount() + " " + activity.getResources().getString(R.string.season);
                } else {
                    seasons = mediaItem.getSeasonCount() + " " + activity.getResources().getString(R.string.seasons);
                }
            }
            if (mediaItem.getEpisodes()!=null && mediaItem.getEpisodes().size()>0) {
                if (mediaItem.getEpisodes().size() == 1) {
                    seasons += ", " + mediaItem.getEpisodes().size() + " " + activity.getResources().getString(R.string.episode);
                } else {
                    seasons += ", " + mediaItem.getEpisodes().size() + " " + activity.getResources().getString(R.string.episodes);
                }
            }
            durationText.setText(seasons);
            descriptionText.setText(seasons);

            // A stored last-watched episode id switches the label to continue. onPlayClick uses
            // the same id to pick the episode.
            if (!TextUtils.isEmpty(mediaItem.getLastWatchedEpisodeId())){
                playLabel.setText(activity.getResources().getString(R.string.continueWatch));
            }else{
                playLabel.setText(activity.getResources().getString(R.string.watchFirstEpisode));
            }

            seasonButton.setVisibility(View.VISIBLE);
            episodeListIcon.setVisibility(View.VISIBLE);
            // Must run before showEpisodes or onBackPressed use the seasons list. Both are reached
            // only from controls set up in this branch.
            buildSeasons();
            seasonButton.setText(seasonButton.getText().toString().toUpperCase());
            seasonButton.setOnClickListener(new ToggleClickListener(this));
            expandArrow.setOnClickListener(new ExpandArrowClick(this));
        } else {
            // The download button shows only when downloads are enabled app-wide and the item
            // itself can be downloaded.
            if (AppConfig.downloadsDisabled||!mediaItem.isDownloadable()) {
                //downloads disabled or content not downloadable: streaming only
                downloadButton.setVisibility(View.GONE);
            } else {
                downloadButton.setVisibility(VISIBLE);
            }

            // A title that can't be played loses both the play button and its label. The download
            // and watchlist controls stay.
            if (!mediaItem.isPlayable()) {
                playButton.setVisibility(GONE);
                playLabel.setVisibility(GONE);
            }

            addButton.setVisibility(VISIBLE);
            durationText.setText(mediaItem.getDurationText());
            descriptionText.setText(mediaItem.getDurationText());

            // Any resume position above zero switches the label to continue watching.
            if ((mediaItem.getResumePosition() > 0)) {
                playLabel.setText(activity.getResources().getString(R.string.continueWatch));
            } else {
                playLabel.setText(activity.getResources().getString(R.string.startWatch));
            }
            seasonButton.setVisibility(View.GONE);
            episodeListIcon.setVisibility(View.GONE);
        }

        // The coming-soon text, when the item has one, comes first and then the rating, for
        // example "1h 45m | Coming soon | PG13".
        String mComingSoonVal = TextUtils.isEmpty(mediaItem.getComingSoonText()) ? "" : " | " + mediaItem.getComingSoonText();
        durationText.setText(durationText.getText() + mComingSoonVal);
        descriptionText.setText(descriptionText.getText() + mComingSoonVal);

        String mTVRatingVal = TextUtils.isEmpty(mediaItem.getTvRating()) ? "" : " | " + mediaItem.getTvRating();
        durationText.setText(durationText.getText() +mTVRatingVal);
        descriptionText.setText(descriptionText.getText() + mTVRatingVal);

        if (!TextUtils.isEmpty(mediaItem.getDescription())) {
            descriptionLabel.setText(mediaItem.getDescription());
            descriptionLabel.setVisibility(VISIBLE);
        } else {
            descriptionLabel.setVisibility(GONE);
        }
        // Runs even when the description row is hidden, so the layout listener is still
        // registered.
        setSeeMore(descriptionLabel, 5, getResources().getString(R.string.see_more_info), true);

        // Rebuilds the genre chips. Related items are requested from there, so they load only when
        // the title has genres.
        populateTags();
    }

    /**
     * Picks the episode to play. A show plays the index of its last-watched episode, or 0 if that
     * id is missing or doesn't match. A movie passes -1. A show with no episodes returns before
     * anything happens. For example, episodes [e1, e2, e3] with e2 last watched gives 1.
     */
    void onPlayClick(View view){
        int currentEpisode = 0;

        if ("TVSHOW".equals(mediaItem.getType())) {
            if (mediaItem.getEpisodes()!=null && mediaItem.getEpisodes().size()>0) {
                if (!TextUtils.isEmpty(mediaItem.getLastWatchedEpisodeId())) {
                    for (int idx = 0; idx < mediaItem.getEpisodes().size(); idx++) {
                        if (mediaItem.getLastWatchedEpisodeId().equals(mediaItem.getEpisodes().get(idx).getId())) {
                            currentEpisode = idx;
                            break;
                        }
                    }
                }

            }else {
                return;
            }
        } else {
            currentEpisode = -1;
        }

        // The shared loading flag and the play button's progress are set before the analytics
        // event and launchPlayback.
        MediaJsonParser.isLoading = true;
        playHelper.show();

        analyticsEvent = new AnalyticsEvent("button_tap_playdetails");
        analyticsEvent.setCategory("stream");

        if ("TVSHOW".equals(mediaItem.getType())) {
            analyticsEvent.setScreenName("page_load_contentdetails_series");
        }else{
            analyticsEvent.setScreenName("page_load_contentdetails");
        }

        analyticsEvent.setSourceId(AnalyticsHelper.sourceId);
        analyticsEvent.setContentId(mediaItem.getContentId());
        analyticsEvent.setTitle(mediaItem.getTitle());
        analyticsEvent.setAssetId(mediaItem.getAssetId());


        // Episode details go on the event only for shows. Movies use the content id as the media
        // id.
        if (currentEpisode>-1) {
            analyticsEvent.setSeasonName(mediaItem.getEpisodes().get(currentEpisode).getSeasonName());
            analyticsEvent.setEpisodeNumber(mediaItem.getEpisodes().get(currentEpisode).getEpisodeNumber());
            analyticsEvent.setEpisodeTitle(mediaItem.getEpisodes().get(currentEpisode).getEpisodeTitle());
            analyticsEvent.setMediaId(mediaItem.getEpisodes().get(currentEpisode).getId());
        }else{
            analyticsEvent.setMediaId(mediaItem.getContentId());
        }


        AnalyticsHelper.trackEvent(analyticsEvent, AnalyticsHelper.actionEvents);
        // The clicked view carries the play button as its tag when it reaches launchPlayback.
        view.setTag(playButton);




        MediaJsonParser.launchPlayback(context, mediaItem, currentEpisode, view);

    }

    /**
     * Reuses the presenter already registered for this asset, if there is one, so a download
     * started elsewhere keeps reporting here. Otherwise it creates a fresh presenter and attaches
     * this view to it.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        CoreManager.aLog().d("Enter");

        // Check if a DownloadPresenter already exists for this asset and use it
        downloadPresenter = DownloadItemPresenter.forAssetId(mediaItem.getAssetId());
        if (downloadPresenter == null) {
            // Create new Presenter for this view
            downloadPresenter = new DownloadPresenter();
        }
        downloadPresenter.attachView(this);


    }

    @Override
    protected void onDetachedFromWindow() {
        CoreManager.aLog().d("Enter");
        super.onDetachedFromWindow();
        // The presenter is dropped after detaching, so playOrDownload and showTracks do nothing
        // until the view is attached again.
        downloadPresenter.detachView(this);
        downloadPresenter = null;
    }

    /**
     * A show with one season opens that season's episode list straight away and marks
     * seasonListShown. A show with more seasons opens the season picker and sets episodesMode.
     * seasons must already be built by buildSeasons, because its size is read first.
     */
    final void showEpisodes(){

        expandArrow.setVisibility(View.VISIBLE);
        expandArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_close_white));
        episodeListIcon.setVisibility(GONE);
        if (seasons.size()== 1){
            Season season = seasons.get(0);
            seasonButton.setText(context.getResources().getString(R.string.season).toUpperCase() + " " + season.getName());
            if (season.getEpisodes() != null) {
                seasonList.setVisibility(View.VISIBLE);
                seasonListShown = true;
                // Each call builds a new adapter. The -1 and this are passed on to the adapter,
                // with this view as the item callback.
                EpisodeListAdapter episodeListAdapter = new EpisodeListAdapter((Activity) context,
                        context, mediaItem, season.getEpisodes(), -1, this);
                seasonList.setAdapter(episodeListAdapter);
            }

        }else {
            episodesMode = true;
            if (seasons != null) {
                seasonButton.setText(activity.getResources().getString(R.string.find_episode).toUpperCase());
                seasonList.setVisibility(View.VISIBLE);
                SeasonAdapter seasonAdapter = new SeasonAdapter((Activity) context,
                        context, seasons, -1, this);
                seasonList.setAdapter(seasonAdapter);
            }
        }
    }


    /**
     * Groups episodes into Season objects by season name, in the order each name first appears.
     * Episodes with a null name are left out. For example, names S1, S1, S2, S1 give [S1 with 3
     * episodes, S2 with 1]. A season is added only when no match exists, so names in the list
     * never repeat.
     */
    private void buildSeasons() {
        ArrayList<DownloadRecord> episodes =  mediaItem.getEpisodes();
        seasons = new ArrayList<>();
        if (episodes != null && episodes.size()>0){
            for (int i=0; i<episodes.size(); i++) {
                DownloadRecord episode = episodes.get(i);
                String seasonName = episode.getSeasonName();
                if (seasonName!=null) {
                    int seasonToSelect = -1;
                    for (int j = 0; j < seasons.size(); j++) {
                        if (seasons.get(j).getName().equals(seasonName)) {
                            seasonToSelect = j;
                        }
                    }
                    if (seasonToSelect == -1) {
                        seasons.add(new Season(seasonName));
                        seasonToSelect = seasons.size() - 1;
                    }
                    seasons.get(seasonToSelect).addEpisode(episode);
                }

            }
        }
        // The layout manager is replaced on every call, which is every loadDetails for a show.
        seasonList.setHasFixedSize(true);
        LinearLayoutManager seasonLayoutManager = new LinearLayoutManager(context);
        seasonLayoutManager.setAutoMeasureEnabled(true);
        seasonList.setLayoutManager(seasonLayoutManager);

    }

    /**
     * Removes the old chips and then adds one styled TextView per genre, with the first letter of
     * each genre in upper case. The background is set only on API 16 and above, and the font is
     * loaded from assets for each chip.
     */
    private void populateTags() {
        tagContainer.removeAllViews();
        if (mediaItem.getGenres()!=null && mediaItem.getGenres().size()>0) {
            for (int i = 0; i < mediaItem.getGenres().size(); i++) {
                TextView textView = new TextView(context);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    textView.setBackground(getResources().getDrawable(R.color.divider));
                }
                textView.setLayoutParams(new SizeLayoutParams(25,25));
                textView.setTextColor(getResources().getColor(R.color.darkPrimary));
                textView.setPadding(30, 30, 30, 30);
                textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Proxima-Nova-Soft-Regular.otf"));
                String genre =  mediaItem.getGenres().get(i);
                textView.setText(genre.substring(0, 1).toUpperCase()+genre.substring(1));
                tagContainer.addView(textView);
            }
            // Called only when at least one genre exists.
            loadRelatedItems();
        }
    }

    /**
     * Fetches related items on a JsonLoadTask. TrackListCallback handles the result with this view
     * passed in.
     */
    private void loadRelatedItems(){
        TrackListCallback callback = new TrackListCallback(this);
        JsonLoadTask loadTask = new JsonLoadTask(callback, context, false);
        loadTask.execute(null, null, null);
    }

    /**
     * Opens another title by id through a JsonLoadTask. ConfigCallback gets the id and this view.
     * Back navigation and onFilter both come through here.
     */
    private void loadContent(String contentID){
        ConfigCallback callback = new ConfigCallback(this, contentID);
        JsonLoadTask loadTask = new JsonLoadTask(callback, context);
        loadTask.execute(null, null, null);
    }

    /**
     * Back unwinds the innermost state first: an open episode list, then the season picker, then
     * title history, and only then the callback's onDismiss.
     */
    public void onBackPressed() {
        // With no episode list open, back folds the season picker first, then steps back through
        // history. Only with at most one history entry does it dismiss.
        if (!seasonListShown) {
            if (episodesMode){
                //fold view
                expandArrow.setVisibility(View.GONE);
                episodeListIcon.setVisibility(View.VISIBLE);
                seasonList.setVisibility(View.GONE);
                seasonButton.setText(getResources().getString(R.string.find_episode));
                episodesMode = false;

            }else if (navigationHistory.size()>1){
                // Back steps to the second-to-last id and removes the last one before the load
                // finishes. For example, [A, B, C] loads B and leaves [A, B]. skipHistoryPush makes the next
                // loadDetails call leave the list unchanged and clear the flag.
                int previouscontentIndex = navigationHistory.size()-2;
                loadContent(navigationHistory.get(previouscontentIndex));
                navigationHistory.remove(navigationHistory.size()-1);
                skipHistoryPush = true;

            }else {
                if (callback != null) {
                    callback.onDismiss();
                }
            }
        } else {
            // A single-season list (episodesMode false) just hides. In the multi-season case, back
            // reopens the season picker through showEpisodes, which leaves episodesMode set.
            if (!episodesMode) {
                expandArrow.setVisibility(View.GONE);
                episodeListIcon.setVisibility(View.VISIBLE);
                seasonList.setVisibility(View.GONE);
                seasonListShown = false;
            } else {
                showEpisodes();
                seasonListShown = false;
            }
        }

    }


    /**
     * Refreshes the category, screen name and ids on the last-built event. It does nothing until
     * loadDetails or onPlayClick has built one.
     */
    final void updateAnalytics(){
        if (analyticsEvent!=null) {
            analyticsEvent.setCategory("details");

            if (mediaItem.getType().equals("TVSHOW")){
                analyticsEvent.setScreenName("page_load_contentdetails_series");
            }else {
                analyticsEvent.setScreenName("page_load_contentdetails");
            }


            analyticsEvent.setContentId(mediaItem.getContentId());
            analyticsEvent.setTitle(mediaItem.getTitle());
            analyticsEvent.setAssetId(mediaItem.getAssetId());
        }
    }

    /**
     * Called from SeasonAdapter. It swaps the list to the chosen season's episodes and sets
     * seasonListShown while episodesMode stays true, so back returns to the picker. A season with
     * null episodes only changes the label and arrow.
     */
    @Override
    public void onSeasonSelected(Season season, boolean seasonScrollable) {
        seasonButton.setText(context.getResources().getString(R.string.season).toUpperCase() + " " + season.getName());

        expandArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_white_spacing));
        if (season.getEpisodes() != null) {
            seasonListShown = true;
            EpisodeListAdapter episodeListAdapter = new EpisodeListAdapter((Activity) context,
                    context, mediaItem, season.getEpisodes(), -1, this);
            seasonList.setAdapter(episodeListAdapter);
        }
    }

    /**
     * Playback starts whatever the arguments are. The tap is logged only when both episode and
     * mediaItem are non-null.
     */
    @Override
    public void onItemClick(DownloadRecord episode, int episodeIndex, View clickView) {
        MediaJsonParser.launchPlayback(context, mediaItem, episodeIndex, clickView);

        if (episode!=null && mediaItem!=null) {
            AnalyticsEvent mediaEvent = new AnalyticsEvent("button_tap_playepisode");
            mediaEvent.setCategory("stream");
            mediaEvent.setScreenName("page_load_contentdetails_series");
            mediaEvent.setSourceId(AnalyticsHelper.sourceId);
            mediaEvent.setContentId(mediaItem.getContentId());
            mediaEvent.setMediaId(episode.getId());
            mediaEvent.setTitle(mediaItem.getTitle());
            mediaEvent.setAssetId(mediaItem.getAssetId());
            mediaEvent.setSeasonName(episode.getSeasonName());
            mediaEvent.setEpisodeNumber(episode.getEpisodeNumber());
            mediaEvent.setEpisodeTitle(episode.getEpisodeTitle());
            AnalyticsHelper.trackEvent(mediaEvent, AnalyticsHelper.actionEvents);
        }
    }

    @Override
    public void onFilter(String contentId) {
        loadContent(contentId);
    }

    /**
     * Acts on the download button. The coming-soon setting shows a message through the callback
     * and stops there. Otherwise a presenter and a non-empty asset id are needed. After that, each
     * status maps to a presenter action: NONE starts, DOWNLOADING pauses, and PAUSED, FAILED and
     * ENQUEUED resume. Any other status is only logged.
     */
    final void playOrDownload() {
        CoreManager.aLog().d("Enter");

        if (AppConfig.downloadComingSoon) {
            if (callback!=null) {
                callback.onPairShown(context.getString(R.string.comingSoon),
                        context.getString(R.string.downloadComingSoon));
            }
            return;
        }

        String assetId = null;

        // Run checks as we have to download this asset
            if (downloadPresenter == null) {
                CoreManager.aLog().e("Development Bug : No Presenter Attached !");
                return;
            }
            assetId = mediaItem.getAssetId();
            if ((assetId == null) || assetId.isEmpty()) {
                CoreManager.aLog().w("Invalid assetID %s", assetId);
                return;
            }

        ItemDownloadStatus status = downloadPresenter.getDownloadStatus(assetId);

        switch (status) {
            case NONE:
                // The catalog item is turned into a UserContentItem before startDownload is
                // called.
                UserContentItem userContentItem = UserContentItemFactory.fromCatalogItem(mediaItem, true);
                downloadPresenter.startDownload(userContentItem);
                break;
            case DOWNLOADING:
                downloadPresenter.pauseDownload(assetId);
                break;
            case PAUSED:
            case FAILED:
            case ENQUEUED:
                downloadPresenter.resumeDownload(assetId);

                break;
            default:
                CoreManager.aLog().w("No action for state %s", status);
        }
    }

    final void shareContent() {

        String itemID = "item/12345";
        String mLogoStr = "https://www.video-service.example";


        // Takes the first image entry whose getSessionToken matches the poster string, ignoring
        // case, and uses its getUserId as the image URL. With no match the URL stays empty.
        String imageUrl = "";
        if(mediaItem.getImages()!=null) {
            for (int i=0; i < mediaItem.getImages().size(); i++) {
                SessionCredentials credentials = mediaItem.getImages().get(i);
                if (credentials.getSessionToken().equalsIgnoreCase(context.getResources().getString(R.string.poster))) {
                    imageUrl = credentials.getUserId();
                    break;
                }
            }
        }


        // The chained calls fill the share object with the item's title, short description, image
        // URL and content id. The final call passes the context, an empty LinkProperties and a
        // BranchLinkCallback bound to this view.
        BranchUniversalObject branchUniversalObject = new BranchUniversalObject()
                .a(itemID)
                .b(mLogoStr)
                .c(mediaItem.getTitle())
                .d(mediaItem.getShortDescription())
                .e(imageUrl)
                .a(io.branch.indexing.b_2.PUBLIC)
                .a("movieId", mediaItem.getContentId());

        LinkProperties linkProperties = new LinkProperties();

        branchUniversalObject.a(context, linkProperties, new BranchLinkCallback(this));
    }


    /**
     * The first call on a TextView stores its current text in the tag. Later calls leave that tag
     * alone, even if the text has changed. Each call adds a new global layout listener that gets
     * the limit, label and animation flag.
     */
    final void setSeeMore(TextView textView, final int limit, final String seeMore, final boolean shouldShowMoreAnimation) {
        if (textView.getTag() == null) {
            textView.setTag(textView.getText());
        }

        ViewTreeObserver vto = textView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new LayoutChangeListener(this, textView, shouldShowMoreAnimation, limit, seeMore));
    }


    /**
     * Copies the text into a builder and makes the first occurrence of seeMore clickable through
     * SpanClickListener. For example, a 9-character label found at index 40 is spanned from 40 to
     * 49. Text without the label comes back with no span.
     */
    final SpannableStringBuilder buildSpannable(Spanned text, TextView textView, final int limit, final String seeMore, boolean shouldShowMoreAnimation) {
        String content = text.toString();
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        if (content.contains(seeMore)) {
            ssb.setSpan(new SpanClickListener(this, shouldShowMoreAnimation, textView, limit),
                    content.indexOf(seeMore),
                    content.indexOf(seeMore) + seeMore.length(), 0);
        }
        return ssb;
    }

    /**
     * Looks up the platform dimension by name and returns 0 when the resource is missing.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }



    /** START DownloadView Methods . **/

    @Override
    public void showProgress() {
        // One dialog is created lazily and reused. It is set up and shown only when it isn't
        // already on screen, and it can't be cancelled, so hideProgress has to close it.
        if(progressDialog == null){
            progressDialog = new ProgressDialog(getContext());
        }
        if (!progressDialog.isShowing()) {
            progressDialog.setMessage(getContext().getString(R.string.pleaseWait));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    @Override
    public void showErrorMessage(String errorMessage) {
        // Both message methods use the same long toast helper.
        AppUtils.makeErrorToastPlain(getContext(), errorMessage, Toast.LENGTH_LONG, null).show();
    }

    @Override
    public void showMessage(String message) {
        AppUtils.makeErrorToastPlain(getContext(), message, Toast.LENGTH_LONG, null).show();
    }

    /**
     * Sets the download button's look for the status. The assetId isn't checked here, unlike in
     * showItemProgress. Every state except TRANSIENT first makes the icon visible. ENQUEUED keeps
     * whichever progress drawable was set before, and TRANSIENT leaves the text colour unchanged.
     */
    @Override
    public void showItemStatus(String assetId, ItemDownloadStatus status) {
        CoreManager.aLog().d("Enter %s", status);

        if (status != ItemDownloadStatus.TRANSIENT ) {
            downloadIcon.setVisibility(View.VISIBLE);
        }

        switch (status) {
            case NONE:
                downloadProgress.setVisibility(View.GONE);
                downloadProgress.setProgressDrawable(getResources().getDrawable(R.drawable.progress_circle_grey));
                downloadIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_download_black));
                downloadText.setTextColor(getResources().getColor(R.color.darkPrimary));
                downloadText.setText(activity.getResources().getString(R.string.btnDownloadText));
                break;

            case FAILED:
            case PAUSED:
                downloadProgress.setVisibility(View.VISIBLE);
                downloadProgress.setProgressDrawable(getResources().getDrawable(R.drawable.progress_circle_cyan_solid));
                downloadIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_download_black));
                downloadText.setTextColor(getResources().getColor(R.color.darkPrimary));
                downloadText.setText(activity.getResources().getString(R.string.resume_download));
                break;
            case DOWNLOADING:
                downloadProgress.setVisibility(View.VISIBLE);
                downloadProgress.setProgressDrawable(getResources().getDrawable(R.drawable.progress_circle_cyan_solid));
                downloadIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_download_pause_active));
                downloadText.setTextColor(getResources().getColor(R.color.turquoise));
                downloadText.setText(activity.getResources().getString(R.string.downloading_dot));
                break;
            case ENQUEUED:
                downloadProgress.setVisibility(View.VISIBLE);
                downloadIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_download_black));
                downloadText.setTextColor(getResources().getColor(R.color.turquoise));
                downloadText.setText(activity.getResources().getString(R.string.queued));
                break;
            case TRANSIENT:
                downloadProgress.setVisibility(View.VISIBLE);
                downloadProgress.setProgressDrawable(getResources().getDrawable(R.drawable.progress_circle_cyan_solid));
                downloadIcon.setVisibility(View.INVISIBLE);
                downloadText.setText(activity.getResources().getString(R.string.waiting));
                break;
            case DOWNLOADED:
                downloadProgress.setVisibility(View.GONE);
                downloadIcon.setVisibility(View.GONE);
                downloadText.setTextColor(getResources().getColor(R.color.turquoise));
                downloadText.setText(activity.getResources().getString(R.string.download_complete));
                break;
            default:
                return;

        }
    }

    /**
     * Progress for any other asset is logged and ignored. The ring updates only while it is
     * visible, and the percentage is truncated, so 42.9 becomes 42.
     */
    @Override
    public void showItemProgress(String assetId, float percentage) {
        if (!assetId.equals(mediaItem.getAssetId())) {
            CoreManager.aLog().w("assetID mismatch passed:%s, present:%s", assetId, mediaItem.getAssetId());
            return;
        }

        if (downloadProgress != null && downloadProgress.getVisibility() == View.VISIBLE) {
            downloadProgress.setProgress((int) percentage);
        }
    }

    /**
     * The task list is ignored. The status is read again from the presenter, and nothing happens
     * while it is detached.
     */
    @Override
    public void showTracks(List<ContentDownloadTask> tasks) {
        if(downloadPresenter!=null) {
            showItemStatus(mediaItem.getAssetId(), downloadPresenter.getDownloadStatus(mediaItem.getAssetId()));
        }
    }

    /**
     * Stores the request so the dialog's answer can be paired with it later. If the context is not
     * a FragmentActivity, the cellular alert is skipped and the request goes straight back to the
     * presenter. If the context is null, nothing is shown and the request stays pending.
     */
    @Override
    public void showDialog(DialogRequest wrapper) {

        this.pendingDownloadItem = wrapper;
        this.pendingDownloadItem = wrapper;

        switch (wrapper.type) {
            case TRACK_SELECTION:
                showTrackSelection();
                break;
            case CELLULAR_NETWORK_ALERT:
                Context context = getContext();
                if(context!=null) {
                    InfoConfirmDialog dialog = new InfoConfirmDialog();
                    Bundle args = new Bundle();
                    args.putString(context.getString(R.string.bundleKeyFrom), context.getString(R.string.prefDataTitle));
                    args.putString(context.getString(R.string.bundleKeyType), context.getString(R.string.prefDataStreamDesc));
                    dialog.setArguments(args);
                    // DownloadPromptListener gets this view and the dialog and handles the confirm
                    // click.
                    dialog.setConfirmClickListener(new DownloadPromptListener(this, dialog));
                    if (context instanceof FragmentActivity) {
                        dialog.show(
                                ((FragmentActivity) context).getSupportFragmentManager(), "confirmDialog");
                    } else {
                        CoreManager.aLog().e("Not an Activity Context :/");
                        downloadPresenter.onDialogResult(pendingDownloadItem);
                        pendingDownloadItem = null;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The dialog reports back through onQualitySelected, because this view is its selection
     * listener.
     */
    private void showTrackSelection() {
        TrackSelectionDialog dialog = new TrackSelectionDialog(getContext());
        dialog.setSelectionListener(this);
        dialog.show();
    }

    /**
     * Puts the chosen rendition into the pending request as an Integer, passes it to the presenter
     * and clears it, so a second selection with nothing pending is only logged.
     */
    @Override
    public void onQualitySelected(int selectedRendition) {
        if (pendingDownloadItem == null) {
            CoreManager.aLog().w("Selection Failed as DownloadItemWrapper is null ! Dev Bug !");
            return;
        }
        pendingDownloadItem.setResult(new Integer(selectedRendition));
        downloadPresenter.onDialogResult(pendingDownloadItem);
        pendingDownloadItem = null;
    }

    /**
     * activity must be an AppCompatActivity for its support fragment manager.
     */
    final void showPaywall() {
        PaywallDialog dialog = new PaywallDialog();
        dialog.show(((AppCompatActivity) activity).getSupportFragmentManager(), "PaywallDialog");
    }

  /** END DownloadView Methods **/
}
