/*
 * Binds each Playlist of the Discover feed into one shared row layout and picks the section to
 * show from the playlist name. A LAST_WATCHED playlist gets a continue-watching pager. Names
 * starting with SINGLE get a single-asset card in portrait, landscape or channel-only form. Names
 * starting with COLLECTION or CHANNEL get a horizontal TileAdapter list. bindItem first hides
 * every section and clears the row listener, because holders are recycled; it then turns on one
 * section and attaches listener objects from this package, which call back into playFromDiscover,
 * adjustedPosition and showNoInternetDialog. The adapter shares the static isDialogOpen guard and
 * MediaJsonParser.isLoading with those listeners, and isTablet and isLocked are fixed when the
 * adapter is built.
 */
package tv.velrinia.androidbeta.views.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import tv.velrinia.androidbeta.data.ViewCallback;
import tv.velrinia.androidbeta.models.AnalyticsEvent;
import tv.velrinia.androidbeta.models.AppConstants;
import tv.velrinia.androidbeta.models.MediaItem2;
import tv.velrinia.androidbeta.models.Playlist;
import tv.velrinia.androidbeta.models.SessionCredentials;
import tv.velrinia.androidbeta.util.ConciergePopup;
import tv.velrinia.androidbeta.util.MediaJsonParser;
import tv.velrinia.androidbeta.util.SessionManager;
import tv.velrinia.androidbeta.callbacks.orientation.Orientation;
import tv.velrinia.androidbeta.util2.AnalyticsHelper;
import tv.velrinia.androidbeta.util2.AppConfig;
import tv.velrinia.androidbeta.util2.ImageLoader;
import tv.velrinia.androidbeta.util2.ScreenUtils;
import tv.velrinia.androidbeta.views.fragments.dialog.InfoConfirmDialog;
import tv.velrinia.androidbeta.views.view.PagerIndicator;
import tv.velrinia.androidbeta.views.view.SelectableAdapter;
import tv.velrinia.androidbetaapp.R;

/**
 * Adapter to run the Discover feed
 * Responsible for binding an individual item
 * For last watched rows, delegates to the last watch pager adapter, creates the button OnClickListener instances, etc.
 */
public class FeedAdapter extends SelectableAdapter {
    // reference to itself and owners
    Context context;
    /**
     * Used for the screen width and resource strings, and cast to AppCompatActivity whenever a
     * dialog is shown, so it must be an AppCompatActivity by the time any dialog opens.
     */
    Activity activity;
    /**
     * Passed on to each TileAdapter and read by the click listeners to show fragments or load
     * items; FeedCollectionClickListener skips navigation when it is null.
     */
    ViewCallback navigator;

    // private fields
    private List<Playlist> items;
    // dialog shown when there is no connection
    private InfoConfirmDialog noInternetDialog;

    ////////////////////////////////////////////////////////////////////////////////////
    // Constructor
    // Params: Context, Activity, items, savedInstance, navigator
    ////////////////////////////////////////////////////////////////////////////////////
    public FeedAdapter(Context c, Activity a, List<Playlist> i, Bundle savedInstance, ViewCallback n) {
        activity = a;
        context=c;
        // The caller's list is kept itself, not copied, so getItemCount and bindItem always
        // reflect its current contents.
        items=i;
        navigator = n;

        // check for tablet bundle
        if(savedInstance!=null) {
            // isTablet comes only from the saved bundle; a null bundle or a missing key leaves it
            // false, and collection rows pass it on to their TileAdapter.
            isTablet=savedInstance.getBoolean(context.getResources().getString(R.string.bundleKeyIsTablet), false);
        }

        // check for a locked user
        if(AppConstants.signInStatus!=null) {
            // isLocked is set once, here, when SessionManager maps the current sign-in status to
            // registration state 4; a later change of sign-in state is not seen by this adapter.
            if(SessionManager.getRegistrationState(AppConstants.signInStatus)== 4) {
                isLocked=true;
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////
    // ********** Overriden Methods
    ////////////////////////////////////////////////////////////////////////////////////
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // The second argument is the view type, not a position; every type inflates the same feed
        // cell.
        return createFeedViewHolder(viewGroup, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Every holder comes from createFeedViewHolder, so the cast to FeedViewHolder holds.
        FeedViewHolder holder = (FeedViewHolder)viewHolder;
        bindItem(holder, position);
    }

    @Override
    public int getItemCount() {
        // items must be non-null here, unlike in adjustedPosition, which checks for null.
        return items.size();
    }

    ////////////////////////////////////////////////////////////////////////////////////
    // ********** Private Fields
    ////////////////////////////////////////////////////////////////////////////////////
    // guards against opening the overflow dialog twice
    public static boolean isDialogOpen = false;

    // tag OnClickListener, 1 instance
    private TagClickListener tagClickListener = new TagClickListener(this);

    // tracking for tablet
    boolean isTablet;

    // Locked Status
    private boolean isLocked = false;

    ////////////////////////////////////////////////////////////////////////////////////
    // ********** Public Methods
    ////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////
    // Method: createFeedViewHolder
    // Description: creates a view holder for this view type
    ///////////////////////////////////////////////////////////////////////
    public FeedViewHolder createFeedViewHolder(ViewGroup parent, int viewType) {
        // inflate the feed cell
        View v;
        // attachToRoot is false because RecyclerView attaches the item view itself.
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discover_feed, parent, false);
        return new FeedViewHolder(v);
    }

    ///////////////////////////////////////////////////////////////////////
    // Method: bindItem
    // Description: gets the item and binds to the feed view
    ///////////////////////////////////////////////////////////////////////
    public void bindItem(FeedViewHolder holder, int position) {
        // Each row maps to exactly one Playlist; the row's content comes from that playlist's
        // first item.
        Playlist feedItem = items.get(position);

        // hide areas
        holder.lastWatchPager.setVisibility(View.GONE);
        // Every section starts hidden so a recycled holder shows nothing from the item it held
        // before.
        holder.pageMakerContainer.setVisibility(View.GONE);
        holder.feedContainer.setVisibility(View.GONE);
        holder.collectionContainer.setVisibility(View.GONE);
        holder.channelLayout.setVisibility(View.GONE);
        holder.overflowButton.setVisibility(View.GONE);
        // The row listener is cleared because only SINGLE rows set it again; other rows would
        // otherwise keep an earlier bind's listener.
        holder.rootView.setOnClickListener(null);

        // The concierge card area is emptied for the same reason, since a recycled row may still
        // hold a card view.
        holder.cardArea.removeAllViews();
        holder.cardArea.setVisibility(View.GONE);
        // Bottom spacing is visible by default and hidden only for an empty live first row whose
        // concierge card could not be built.
        holder.bottomSpacing.setVisibility(View.VISIBLE);

        // check for items since we might have no items
        if(feedItem.getItems()==null || feedItem.getItems().size()<=0) {
            // check for empty due to no concierge
            if (position == 0 && feedItem.isLive()) {
                // show Concierge Campaign
                View cardView = ConciergePopup.getInstance().buildCard(context);
                // buildCard may return null, in which case the row collapses without spacing.
                if(cardView!=null) {
                    holder.cardArea.addView(cardView);
                    holder.cardArea.setVisibility(View.VISIBLE);
                }
                else {
                    holder.bottomSpacing.setVisibility(View.GONE);
                }
            }

            // A playlist with no items shows nothing else; only a live playlist at position 0 can
            // show the concierge card.
            return;
        }

        // get the overall width for the system calculation
        MediaItem2 video = feedItem.getItems().get(0);
        // All sizes below derive from the screen width; for example, 1080px gives a posterWidth of
        // 486.
        int parentWidth = ScreenUtils.getScreenWidth(activity);
        int posterWidth = (int)(parentWidth*.45);

        // ******** Checking for Last Watched **********
        if("LAST_WATCHED".equals(feedItem.getName())) {
            // show the last watchd pager
            holder.lastWatchPager.setVisibility(View.VISIBLE);
            holder.pageMakerContainer.setVisibility(View.VISIBLE);

            // create and assign the pager adapter
            int imageHeight = (int)((int)(parentWidth * .25)*1.5);
            // The pager is a quarter of the screen width scaled to a 2:3 poster height; for
            // example, 1080px gives (int)270 * 1.5 = 405.
            holder.lastWatchPager.getLayoutParams().height = imageHeight;

            // A new pager adapter is built on every bind from the playlist's full item list.
            ContinueWatchingPagerAdapter cwPagerAdapter = new ContinueWatchingPagerAdapter(context, activity, feedItem.getItems());
            holder.lastWatchPager.setAdapter(cwPagerAdapter);

            PagerIndicator indicator = new PagerIndicator(context);
            // Cleared before adding, so a recycled row does not stack several indicators, nor
            // keep an earlier bind's indicator listening to the reused pager.
            holder.pageMakerContainer.removeAllViews();
            holder.lastWatchPager.clearOnPageChangeListeners();
            holder.pageMakerContainer.addView(indicator);
            indicator.setViewPager(holder.lastWatchPager);
            // refreshMarkers runs after setViewPager so the markers match the new adapter's page
            // count.
            indicator.refreshMarkers();
        }

        // ******** Checking for Single Asset **********
        else {
            // A name that starts with none of SINGLE, COLLECTION or CHANNEL leaves every section
            // hidden and sets no listeners.
            final String name = feedItem.getName();

            // get tile width and copy
            if(name.startsWith("SINGLE")) {
                // SPECIAL Case for detail-less channel info
                if(name.equals("SINGLE_CHANNEL")) {
                    // SINGLE_CHANNEL is tested before the general SINGLE case, so it never gets
                    // the play, download or overflow controls.
                    holder.channelLayout.setVisibility(View.VISIBLE);
                    holder.channelName.setText("Collection: " + video.getTitle());

                    // set image size
                    holder.channelPoster.setVisibility(View.VISIBLE);
                    // The channel poster is requested at the full screen width, not the 45% poster
                    // width.
                    ImageLoader.loadResizedImage(context, video.getImageUrl(), Orientation.PORTRAIT, parentWidth, holder.channelPoster);

                    // set listener
                    FeedCollectionClickListener openListener = new FeedCollectionClickListener(this, feedItem, position);
                    // Tapping anywhere on the row opens the collection for this playlist.
                    holder.rootView.setOnClickListener(openListener);
                }

                // Everybody else
                else {
                    holder.feedContainer.setVisibility(View.VISIBLE);

                    // Clears the previous bitmap so a recycled row does not show an old background
                    // while the new image loads.
                    holder.backgroundImage.setImageBitmap(null);
                    holder.feedType.setText(feedItem.getSlug());
                    holder.feedTime.setText(feedItem.getType());

                    // set the picture
                    ImageLoader.loadImage(context, feedItem.getImageUrl(), holder.authorPicture);

                    // set the overflow and preview
                    holder.overflowButton.setVisibility(View.VISIBLE);
                    // overflow opens a Preview Dialog
                    holder.overflowButton.setOnClickListener(new PreviewClickListener(this, video));

                    // process secondary information
                    String assetInfo="";
                    // Season and episode counts are built only for TVSHOW items; for example, 1
                    // season and 10 episodes gives "1 " + season + ", 10 " + episodes, using the
                    // string resources.
                    if("TVSHOW".equals(video.getType())) {
                        if(video.getSeasonCount()>0) {
                            if(video.getSeasonCount()==1) {
                                assetInfo = video.getSeasonCount()+" "+activity.getResources().getString(R.string.season);
                            }
                            else {
                                assetInfo = video.getSeasonCount()+" "+activity.getResources().getString(R.string.seasons);
                            }
                        }
                        if(video.getEpisodeCount()!=0) {
                            if(video.getEpisodeCount()==1) {
                                assetInfo = assetInfo +", "+video.getEpisodeCount()+" "+activity.getResources().getString(R.string.episode);
                            }
                            else {
                                assetInfo = assetInfo +", "+video.getEpisodeCount()+" "+activity.getResources().getString(R.string.episodes);
                            }
                        }
                    }

                    // viewCode stays empty unless the name is SINGLE_VERTICAL or
                    // SINGLE_HORIZONTAL; it reaches PlayClickListener as its image key.
                    String viewCode = "";

                    // process vertical
                    if("SINGLE_VERTICAL".equals(name)) {
                        holder.landscapeLayout.setVisibility(View.GONE);
                        holder.portraitLayout.setVisibility(View.VISIBLE);
                        holder.leftPosterImage.setVisibility(View.VISIBLE);
                        holder.leftPosterImage.setImageBitmap(null);
                        holder.leftPosterImage.getLayoutParams().width = (int)(parentWidth * .45);
                        // The poster keeps a 2:3 shape; for example, a width of 486 gives a height
                        // of 729.
                        holder.leftPosterImage.getLayoutParams().height = (int)(holder.leftPosterImage.getLayoutParams().width*1.50);

                        holder.assetType.setText(video.getType());
                        holder.assetTitle.setText(video.getTitle());

                        if("TVSHOW".equals(video.getType())) {
                            holder.duration.setText(assetInfo);
                        }
                        else {
                            holder.duration.setText(video.getDuration());
                        }

                        // load poster image and background
                        viewCode = ImageLoader.loadResizedImage(context, video.getImageUrl(), Orientation.PORTRAIT, posterWidth, holder.leftPosterImage);
                        // Only the poster load sets viewCode; the background loads the same URL
                        // through the Glide variant and its result is not kept.
                        ImageLoader.loadResizedGlideImage(context, video.getImageUrl(), Orientation.PORTRAIT, posterWidth, holder.backgroundImage);
                    }

                    // process horizontal
                    else if("SINGLE_HORIZONTAL".equals(name)) {
                        holder.landscapeLayout.setVisibility(View.VISIBLE);
                        holder.portraitLayout.setVisibility(View.GONE);

                        holder.assetTypeLandscape.setText(video.getType());
                        holder.assetTitleLandscape.setText(video.getTitle());

                        if("TVSHOW".equals(video.getType())) {
                            holder.durationLandscape.setText(assetInfo);
                        }
                        else {
                            holder.durationLandscape.setText(video.getDuration());
                        }

                        // setup landscape image height
                        holder.landscapeBackground.getLayoutParams().width = parentWidth;
                        // The landscape height is 9/16 of the width; for example, 1080px gives
                        // 607.
                        holder.landscapeBackground.getLayoutParams().height = (int)(parentWidth*.5625);

                        // check for the landscape asset to be sent
                        String landscapeUrl = video.getImageUrl();
                        // The first image whose type is BACKGROUND, matched without regard to
                        // case, replaces the default image URL; if none matches, the default is
                        // kept.
                        if(video.getImages()!=null) {
                            for(int i=0; i<video.getImages().size(); i++) {
                                SessionCredentials imageObject = video.getImages().get(i);
                                if(imageObject.getType().equalsIgnoreCase("BACKGROUND")) {
                                    landscapeUrl = imageObject.getUrl();
                                    break;
                                }
                            }
                        }

                        // load horizontal image
                        viewCode = ImageLoader.loadResizedImage(context, landscapeUrl, Orientation.LANDSCAPE, parentWidth, holder.landscapeBackground);
                    }

                    // The play button shows only for playable items, and its listener below is
                    // attached either way.
                    if(video.isPlayable()) {
                        holder.playButton.setVisibility(View.VISIBLE);
                    }
                    else {
                        holder.playButton.setVisibility(View.GONE);
                    }

                    // checks for download not available
                    if("TVSHOW".equals(video.getType())) {
                        // TV shows never get a download button, whatever the download settings
                        // are.
                        holder.downloadButton.setVisibility(View.GONE);
                    }
                    else {
                        // The global downloadsDisabled switch hides the button for every item, on
                        // top of the per-item flag.
                        if(AppConfig.downloadsDisabled || !video.isDownloadable()) {
                            holder.downloadButton.setVisibility(View.GONE);
                        }
                        else {
                            // need to check for download status
                            holder.resetDownload();
                            // The holder's download state is reset before it is bound to this
                            // item's cuid, so a recycled row does not keep the previous asset's
                            // status.
                            holder.bindAsset(video.getCuid());

                            // check if entitled
                            holder.downloadButton.setTag(video);

                            // Locked users get the paywall dialog instead of the download action,
                            // while the button still shows.
                            if(isLocked) {
                                holder.downloadButton.setOnClickListener(new PaywallClickListener(this));
                            }
                            else {
                                // One shared TagClickListener serves every row, because it reads
                                // the asset from the button's tag set just above.
                                holder.downloadButton.setOnClickListener(tagClickListener);
                            }
                        }
                    }

                    // tie the click listeners
                    PlayClickListener playClickListener = new PlayClickListener(this, feedItem, position, viewCode);
                    // A row tap loads the item through PlayClickListener, on phones only, using
                    // viewCode as the image key.
                    holder.rootView.setOnClickListener(playClickListener);

                    ConfirmPlayClickListener confirmPlayClickListener = new ConfirmPlayClickListener(this, feedItem, video, position);
                    // The play button goes through ConfirmPlayClickListener, which checks loading,
                    // connectivity and data preferences before calling playFromDiscover.
                    holder.playButton.setOnClickListener(confirmPlayClickListener);
                }
            }

            // ******** Checking for Collection OR Channel **********
            else if(name.startsWith("COLLECTION") || name.startsWith("CHANNEL")) {
                // show the collection
                holder.collectionContainer.setVisibility(View.VISIBLE);

                // set the asset table fields
                int list_height = (int)(parentWidth*.45*1.5);

                // common fields
                if(name.startsWith("COLLECTION")) {
                    holder.collectionType.setVisibility(View.VISIBLE);
                    holder.channelHeader.setVisibility(View.GONE);
                    // Collection rows keep the default height, 45% of the width at 2:3; for
                    // example, 1080px gives 729.
                    holder.collectionType.setText(feedItem.getSlug());
                }
                // channel-specific fields
                else if(name.startsWith("CHANNEL")) {
                    holder.collectionType.setVisibility(View.GONE);
                    holder.channelHeader.setVisibility(View.VISIBLE);
                    holder.channelTitle.setText(feedItem.getSlug());

                    int factor = context.getResources().getInteger(R.integer.tablet_number_of_col);
                    int tabletWidth = parentWidth / factor;
                    // Channel rows size the list from the tablet column count instead; for
                    // example, if the resource is 3, 1080px gives 360 per column and a height of
                    // 540.
                    list_height = (int) (tabletWidth * 1.50);
                }

                // create a layout manager
                LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                holder.collectionList.getLayoutParams().height = list_height;
                holder.collectionList.setLayoutManager(manager);

                // create an adapter and set a header page
                Bundle bundle = new Bundle();
                // A fresh bundle carries only isTablet to the tile adapter, using the same key
                // that the constructor reads.
                bundle.putBoolean(context.getResources().getString(R.string.bundleKeyIsTablet), isTablet);

                TileAdapter cAdapter = new TileAdapter(context, activity, feedItem.getItems(), bundle, navigator);
                // The header carries the playlist id and the adjusted position as a string, the
                // same analytics context that PlayClickListener stores for single rows.
                cAdapter.setHeader(feedItem.getId(), adjustedPosition(position)+"");

                // A new TileAdapter and layout manager are set on every bind, replacing whatever
                // the recycled list showed.
                holder.collectionList.setAdapter(cAdapter);
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////
    // Method: playFromDiscover
    // Description: launch an asset from the discover feed
    // Params: view, feed item, asset, adapter position sent to analytics
    ///////////////////////////////////////////////////////////////////////
    final void playFromDiscover(View view, Playlist feedItem, MediaItem2 item, int position) {
        // set loading and progress
        MediaJsonParser.isLoading=true;
        // isLoading is set before any other step so that taps on the play button or confirm dialog
        // are ignored while this launch runs; the passed view must contain the progress and
        // play-image ids.
        view.findViewById(R.id.progressBarLoading).setVisibility(View.VISIBLE);
        view.findViewById(R.id.btnPlayImg).setVisibility(View.GONE);

        // create an analytics button_tap_playdiscover
        AnalyticsEvent event = new AnalyticsEvent("button_tap_playdiscover");
        event.setBehavior("stream");
        event.setSource("page_load_discover");
        event.setSourceId(feedItem.getId());
        event.setItemId(item.getId());
        event.setAssetId(item.getId());
        event.setPostType(feedItem.getName());
        // The analytics cell index skips the LAST_WATCHED row through adjustedPosition.
        event.setSourceCell(""+adjustedPosition(position));
        event.setTitle(item.getTitle());
        event.setCuid(item.getCuid());
        // The event is handed to AnalyticsHelper with its trackingEnabled flag as the second
        // argument.
        AnalyticsHelper.trackEvent(event, AnalyticsHelper.trackingEnabled);

        // Playback always launches the playlist's first item with -1 as the third argument; for
        // single rows that first item is the same one passed in as item.
        if ("TVSHOW".equals(item.getType())) {
            MediaJsonParser.launchPlayback(context, feedItem.getItems().get(0), -1, view);
        }
        else {
            MediaJsonParser.launchPlayback(context, feedItem.getItems().get(0), -1, view);
        }
    }

    ///////////////////////////////////////////////////////////////////////
    // Method: adjustedPosition
    // Description: subtracts 1 when the feed starts with Last Watched
    ///////////////////////////////////////////////////////////////////////
    int adjustedPosition(int position) {
        // Positions are shifted down by one when the feed's first row is LAST_WATCHED; for
        // example, position 3 becomes 2, and the LAST_WATCHED row itself at 0 becomes -1.
        int adjustedPosition = position;
        // check for Last Watched to adjust the position
        if(items!=null && items.size()>0) {
            if("LAST_WATCHED".equals(items.get(0).getName())) {
                adjustedPosition = position -1;
            }
        }

        return adjustedPosition;
    }

    ////////////////////////////////////////////////////////////////////////////////////
    // ********** Private Methods
    ////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////
    // Method: showNoInternetDialog
    // Description: creates the No Internet Dialog if needed and shows it
    ///////////////////////////////////////////////////////////////////////
    final void showNoInternetDialog() {
        // create the dialog once
        if(noInternetDialog==null) {
            // The dialog is created lazily on first need and the same instance is reused for every
            // later show.
            noInternetDialog = new InfoConfirmDialog();
        }
        // Shown under the fragment tag "noInternetDialog" through the activity's support fragment
        // manager.
        noInternetDialog.show(((AppCompatActivity)activity).getSupportFragmentManager(), "noInternetDialog");
    }
}
