/*
 * Builds the tablet discover screen as a list with an optional first row of view type 0 holding
 * last-watch and spotlight pagers. After it comes one row of view type 1 per shelf, each with a
 * horizontal tile list. The constructor copies the incoming lists and decides once whether the
 * header row exists; getItemViewType, getItemCount and bindViewHolder all use that same
 * hasLastWatch/hasSpotLight test to map adapter positions to shelves. Row sizes are computed from
 * the screen width on each bind. Taps on a shelf's title or "see more" go to listener classes that
 * log through trackCollectionClick and open a collection fragment through the shared ViewCallback.
 */
package tv.velrinia.androidbeta.views.adapters.tablet;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import tv.velrinia.androidbeta.data.ViewCallback;
import tv.velrinia.androidbeta.models.AnalyticsEvent;
import tv.velrinia.androidbeta.models.MediaItem2;
import tv.velrinia.androidbeta.models.Shelf;
import tv.velrinia.androidbeta.util2.AnalyticsHelper;
import tv.velrinia.androidbeta.util2.AppUtils;
import tv.velrinia.androidbeta.util2.ScreenUtils;
import tv.velrinia.androidbeta.views.adapters.TileAdapter;
import tv.velrinia.androidbeta.views.view.PagerIndicator;
import tv.velrinia.androidbetaapp.R;

public class TabletDiscoverAdapter extends RecyclerView.Adapter {

    private Activity activity;
    /**
     * Package-private so the click listeners can read resources through it.
     */
    Context context;
    /**
     * The constructor clears and refills these lists, so later changes to the caller's lists are
     * not seen here.
     */
    private List<Shelf> channels = new ArrayList<>();
    private boolean hasLastWatch;
    private boolean hasSpotLight;
    private List<MediaItem2> lastWatchItems = new ArrayList<>();
    private List<MediaItem2> spotLightItems = new ArrayList<>();
    /**
     * Passed on to every tile adapter and collection fragment; it stays false when no bundle is
     * given.
     */
    boolean isTablet;

    ViewCallback listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        bindViewHolder((DiscoverBaseViewHolder) holder, position);

    }

    @Override
    public int getItemViewType(int position) {

        // Only position 0 can be the header, and only when there is last-watch or spotlight
        // content. With neither, position 0 is the first shelf.
        if(position==0 && (hasLastWatch || hasSpotLight)) {

            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemCount() {

        // Adds one row for the header; for example, 5 shelves plus last-watch items give 6 rows.
        return channels.size() + (hasLastWatch || hasSpotLight ? 1 : 0);
    }

    public TabletDiscoverAdapter(
            Context context,
            Activity activity,
            List<MediaItem2> lastWatchItems,
            List<MediaItem2> spotLightItems,
            List<Shelf> channels,
            Bundle bundle,
            ViewCallback listener) {

        this.activity = activity;
        this.context = context;
        this.lastWatchItems.clear();
        if(lastWatchItems!=null) {

            this.lastWatchItems.addAll(lastWatchItems);
        }
        this.spotLightItems.clear();
        if(spotLightItems!=null) {

            this.spotLightItems.addAll(spotLightItems);
        }
        this.channels.clear();
        // Requires a non-null channels list, since addAll throws NullPointerException on null.
        this.channels.addAll(channels);
        // The header decision is made once here from the copied lists, and no shown method changes
        // it later.
        if(this.lastWatchItems!=null && this.lastWatchItems.size()>0) {

            hasLastWatch = true;
        }
        if(this.spotLightItems!=null && this.spotLightItems.size()>0) {

            hasSpotLight = true;
        }
        if(bundle!=null) {

            // Falls back to false when the key is absent.
            isTablet = bundle.getBoolean(context.getResources().getString(R.string.bundleKeyIsTablet), false);
        }
        this.listener = listener;
    }

    public DiscoverBaseViewHolder createItemViewHolder(
            ViewGroup parent,
            int viewType) {

        // Type 0 gets the pager header layout; any other type gets a shelf row.
        if (viewType == 0) {
            // Inflating against the parent without attaching gives the row the parent's layout
            // params.
            View view =
                    LayoutInflater.from(parent.getContext()).
                            inflate(R.layout.item_discover_last_watch, parent, false);
            return new LastWatchViewHolder(this, view);
        } else {
            View view =
                    LayoutInflater.from(parent.getContext()).
                            inflate(R.layout.item_discover_channel, parent, false);
            return new ChannelRowViewHolder(this, view);
        }
    }

    public void bindViewHolder(
            DiscoverBaseViewHolder discoverBaseViewHolder,
            int index) {

        // The screen width drives every size set below.
        int deviceWidth = ScreenUtils.getScreenWidth(activity);
        int position = index;

        if (discoverBaseViewHolder.getItemViewType() == 0) {

            LastWatchViewHolder lastWatchViewHolder = (LastWatchViewHolder) discoverBaseViewHolder;

            // For a 1000 px screen, pagers are 400 px tall when this container exists (1000/5 =
            // 200, times 2) and 284 px otherwise (1000/7 = 142 by integer division, times 2).
            if(lastWatchViewHolder.lastWatchContainer!=null) {

                // set height
                int heightDimen = deviceWidth / 5;
                lastWatchViewHolder.lastWatchPager.getLayoutParams().height =
                        heightDimen * 2;
                lastWatchViewHolder.spotLightPager.getLayoutParams().height =
                        heightDimen * 2;
            } else {

                int heightDimen = deviceWidth / 7;
                lastWatchViewHolder.lastWatchPager.getLayoutParams().height =
                        heightDimen * 2;
                lastWatchViewHolder.spotLightPager.getLayoutParams().height =
                        heightDimen * 2;
            }

            // set page maker
            if(lastWatchItems.size()>0 && spotLightItems.size()>0) {

                TabletLastWatchPagerAdapter lastWatchPagerAdapter = new TabletLastWatchPagerAdapter(
                        context,
                        activity,
                        lastWatchItems
                );
                lastWatchViewHolder.lastWatchPager.setAdapter(lastWatchPagerAdapter);
                PagerIndicator pagerIndicator1 = new PagerIndicator(context);
                lastWatchViewHolder.pageMakerContainer.removeAllViews();
                lastWatchViewHolder.pageMakerContainer.addView(pagerIndicator1);
                pagerIndicator1.setViewPager(lastWatchViewHolder.lastWatchPager);

                TabletSpotLightAdapter spotlightPagerAdapter = new TabletSpotLightAdapter(
                        context,
                        activity,
                        spotLightItems
                );
                lastWatchViewHolder.spotLightPager.setAdapter(spotlightPagerAdapter);
                PagerIndicator pagerIndicator2 = new PagerIndicator(context);
                lastWatchViewHolder.pageMakerContainerSpotLight.removeAllViews();
                lastWatchViewHolder.pageMakerContainerSpotLight.addView(pagerIndicator2);
                pagerIndicator2.setViewPager(lastWatchViewHolder.spotLightPager);

                // Markers are refreshed only after both pagers have their adapters.
                pagerIndicator1.refreshMarkers();
                pagerIndicator2.refreshMarkers();
            } else if(spotLightItems.size()>0) {

                TabletSpotLightAdapter spotliPagerAdapter = new TabletSpotLightAdapter(
                        context,
                        activity,
                        spotLightItems
                );
                lastWatchViewHolder.spotLightPager.setAdapter(spotliPagerAdapter);
                PagerIndicator pagerIndicator2 = new PagerIndicator(context);
                lastWatchViewHolder.pageMakerContainerSpotLight.removeAllViews();
                lastWatchViewHolder.pageMakerContainerSpotLight.addView(pagerIndicator2);
                pagerIndicator2.setViewPager(lastWatchViewHolder.spotLightPager);
                pagerIndicator2.refreshMarkers();

                // The cast requires the spotlight frame's parent to be a LinearLayout; widening it
                // lets the spotlight fill the row when there are no last-watch items.
                LinearLayout.LayoutParams layoutParams =
                        (LinearLayout.LayoutParams) lastWatchViewHolder.spotLightLayout.
                                getLayoutParams();
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                lastWatchViewHolder.spotLightLayout.setLayoutParams(layoutParams);
            } else if(lastWatchItems.size()>0) {

                TabletLastWatchPagerAdapter lastWatchPagerAdapter = new TabletLastWatchPagerAdapter(
                        context,
                        activity,
                        lastWatchItems
                );
                lastWatchViewHolder.lastWatchPager.setAdapter(lastWatchPagerAdapter);
                PagerIndicator pagerIndicator1 = new PagerIndicator(context);
                lastWatchViewHolder.pageMakerContainer.removeAllViews();
                lastWatchViewHolder.pageMakerContainer.addView(pagerIndicator1);
                pagerIndicator1.setViewPager(lastWatchViewHolder.lastWatchPager);
                pagerIndicator1.refreshMarkers();
            }
        } else if (discoverBaseViewHolder.getItemViewType() == 1) {

            // Shifts past the header row; with a header, adapter position 3 maps to channels index
            // 2.
            if(hasLastWatch || hasSpotLight) {

                position = position-1;
            }
            final Shelf channel = channels.get(position);

            final ChannelRowViewHolder channelRowViewHolder = (ChannelRowViewHolder) discoverBaseViewHolder;
            channelRowViewHolder.channelTitle.setText(channel.getId().toUpperCase());

            final int numberOfCols = context.getResources().getInteger(R.integer.tablet_number_of_col);

            // Tiles are 1.5 column widths. On a 1200 px screen with 4 columns, 1200/4 = 300 by
            // integer division, times 1.5, gives 450.
            int collWidth = (int) ((deviceWidth / numberOfCols) * 1.5);
            LinearLayoutManager linearLayoutManager =
                    new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

            // The row height adds text and spacing allowances to the tile size: 20sp, 23dp and
            // 10dp, each converted to pixels and truncated separately.
            int rowHeight = collWidth + (int) AppUtils.spToPixels(20, context) + (int) AppUtils.dpToPixels(23, context) + (int) AppUtils.dpToPixels(10, context);
            channelRowViewHolder.collectionList.getLayoutParams().height = rowHeight;
            channelRowViewHolder.collectionList.getLayoutParams().width = deviceWidth;
            channelRowViewHolder.collectionList.setLayoutManager(linearLayoutManager);

            // Each tile adapter gets its own bundle carrying only the tablet flag, plus this
            // adapter's ViewCallback.
            Bundle viewInfo = new Bundle();
            viewInfo.putBoolean(context.getResources().getString(R.string.bundleKeyIsTablet), isTablet);
            TileAdapter sampleAdapter = new TileAdapter(
                    context,
                    activity,
                    channel.getItems(),
                    viewInfo,
                    this.listener
            );
            channelRowViewHolder.collectionList.setAdapter(sampleAdapter);
            // Title taps and "see more" are offered only when the shelf has more items than the
            // column count; with 4 columns, 5 items show the label and 4 hide it.
            if(channel.getItems()!=null && channel.getItems().size()> numberOfCols) {

                channelRowViewHolder.seeMore.setVisibility(View.VISIBLE);

                channelRowViewHolder.channelTitle.setOnClickListener(new ChannelTitleClickListener(this, channel, position));
                channelRowViewHolder.seeMore.setOnClickListener(new SeeMoreClickListener(this, channel, position));
            } else {

                // INVISIBLE keeps the label's space so the header does not shift. The title
                // listener is cleared because a recycled row may still hold one from an earlier
                // shelf.
                channelRowViewHolder.seeMore.setVisibility(View.INVISIBLE);
                channelRowViewHolder.channelTitle.setOnClickListener(null);
            }
        }
    }

    /**
     * Logs a collection click with the upper-cased shelf id as title, the shelf title as source
     * id, and the shelf index as text in the source cell.
     */
    void trackCollectionClick(
            Shelf channel,
            int position) {
        AnalyticsEvent analyticsEvent = new AnalyticsEvent("page_load_collection");
        analyticsEvent.setBehavior("discover");
        analyticsEvent.setSource("page_load_discover");
        analyticsEvent.setTitle(channel.getId().toUpperCase());
        analyticsEvent.setSourceId(channel.getTitle());
        analyticsEvent.setSourceCell(Integer.toString(position));
        AnalyticsHelper.trackEvent(analyticsEvent, AnalyticsHelper.identified);
    }
}
