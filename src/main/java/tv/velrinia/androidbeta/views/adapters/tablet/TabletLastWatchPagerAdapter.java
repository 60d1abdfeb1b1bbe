/*
 * Pages through continue-watching items on tablets, inflating one page per position and binding
 * its views into fields of the adapter itself. ButterKnife.bind overwrites those fields on every
 * instantiateItem call, so they refer to the page built last. For that reason each click listener
 * receives its item and position when it is created. playContent checks connectivity and the data
 * setting. It then either starts playback through MediaJsonParser and logs an analytics event, or
 * shows a confirmation or no-connection dialog.
 */
package tv.velrinia.androidbeta.views.adapters.tablet;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.List;

import tv.velrinia.androidbeta.models.AnalyticsEvent;
import tv.velrinia.androidbeta.models.MediaItem2;
import tv.velrinia.androidbeta.util.MediaJsonParser;
import tv.velrinia.androidbeta.callbacks.orientation.Orientation;
import tv.velrinia.androidbeta.util2.AnalyticsHelper;
import tv.velrinia.androidbeta.util2.AppUtils;
import tv.velrinia.androidbeta.util2.ImageLibrary;
import tv.velrinia.androidbeta.util2.ImageLoader;
import tv.velrinia.androidbeta.util2.ScreenUtils;
import tv.velrinia.androidbeta.views.fragments.dialog.InfoConfirmDialog;
import tv.velrinia.androidbetaapp.R;

public class TabletLastWatchPagerAdapter extends PagerAdapter {
    /**
     * Used to inflate pages, load images and read string resources. The activity is used for the
     * screen width and, cast to AppCompatActivity, as the host of the dialogs.
     */
    Context context;

    private List<MediaItem2> items;
    private Activity activity;

    @Bind(R.id.continueWatchingTitle)
    TextView continueWatchingTitle;

    @Bind(R.id.continueWatchingTimeRemaining)
    TextView continueWatchingTimeRemaining;
    @Bind(R.id.imageContinueWatchingPoster)
    ImageView imageContinueWatchingPoster;

    @Bind(R.id.lastWatchContainer)
    LinearLayout lastWatchContainer;

    @Bind(R.id.continuePlayContainer)
    LinearLayout continuePlayContainer;

    public TabletLastWatchPagerAdapter(Context context, Activity activity, List<MediaItem2> items) {
        this.context = context;
        this.activity = activity;
        this.items = items;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The page is not attached during inflation but added explicitly, so the returned object
        // is the same view isViewFromObject compares against.
        View layout = inflater.inflate(R.layout.pager_tablet_continue_watch, container, false);
        container.addView(layout);
        // From here on, the bound fields refer to this page's views.
        ButterKnife.bind(this, layout);

        if (items != null) {
            // A position past the end of the list or a null item leaves the page as inflated, with
            // no text, image or listeners.
            if (items.size() > position) {
                final MediaItem2 item = items.get(position);
                if (item != null) {
                    int width = ScreenUtils.getScreenWidth(activity);
                    // The layout variant is detected by which container the inflated view provides
                    if (lastWatchContainer != null) {
                        // Worked example for a 1280-pixel-wide screen. In this layout variant the
                        // width is 256 and the poster height is set to 384 (256 × 1.5). In the
                        // other variant the width is 1280 / 7 = 182 and the height is left
                        // unchanged.
                        width = width / 5;
                        imageContinueWatchingPoster.getLayoutParams().height =
                                (int) (width * 1.5);
                        lastWatchContainer.setOnClickListener(
                                new LastWatchContainerClickListener(this, item, position));
                    } else {
                        width = width / 7;
                        if (continuePlayContainer != null) {
                            continuePlayContainer
                                    .setOnClickListener(
                                            new LastWatchItemClickListener(this, item, position));
                        }
                    }
                    // The computed width is passed as the resize width, so the requested poster
                    // matches the slot it fills.
                    ImageLoader
                            .loadResizedImage(context, item.getPosterUrl(), Orientation.PORTRAIT,
                                    width,
                                    imageContinueWatchingPoster, ImageLibrary.GLIDE);


                    // The title is upper-cased with the default locale.
                    continueWatchingTitle.setText(item.getTitle().toUpperCase());
                    continueWatchingTitle
                            .setOnClickListener(
                                    new LastWatchTapClickListener(this, item, position));


                    // The time-remaining text is shown exactly as the item provides it.
                    continueWatchingTimeRemaining.setText(item.getTimeRemaining());
                    continueWatchingTimeRemaining
                            .setOnClickListener(new LastWatchRowClickListener(this,
                                    item, position));
                    imageContinueWatchingPoster.setOnClickListener(
                            new LastWatchCardClickListener(this, item, position));
                }
            }
        }


        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem returned. The bound fields may still refer to a
        // different, later page.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return (items == null) ? 0 : items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * The position goes to the playback launch, and the page source goes to both the launch and
     * the analytics event.
     */
    final void playContent(MediaItem2 content, int position, int pageSource) {
        if (AppUtils.isNetworkConnected(context)) {
            if (AppUtils.isDataAllowed(context)) {
                // Guards against launching playback more than once
                if (!MediaJsonParser.isLoading) {
                    // The flag is a shared static that is set before launching. This class never
                    // clears it, so later calls here do nothing until something else resets it.
                    MediaJsonParser.isLoading = true;
                    MediaJsonParser.launchPlaybackWithOptions(context, content, position, true,
                            pageSource, null);
                    reportLastWatchTap(content, pageSource);
                }
            } else {
                // When data use is not allowed, a confirmation dialog is shown. Its listener
                // receives the content, position, page source and the dialog itself.
                InfoConfirmDialog confirmDialog = new InfoConfirmDialog();
                Bundle bundle = new Bundle();
                bundle.putString(context.getString(R.string.bundleKeyFrom),
                        context.getString(
                                R.string.prefDataTitle));
                bundle.putString(context.getString(R.string.bundleKeyType),
                        context.getString(
                                R.string.prefDataStreamDesc));
                confirmDialog
                        .setConfirmClickListener(
                                new LastWatchConfirmClickListener(this, content, position,
                                        pageSource,
                                        confirmDialog));
                // The activity must be an AppCompatActivity for this cast to succeed.
                confirmDialog.show(((AppCompatActivity) activity).getSupportFragmentManager(),
                        "confirmDialog");
            }
        } else {
            // Without a network connection, a dialog with no arguments is shown under the tag
            // "noInternetDialog".
            InfoConfirmDialog missConfirmDialog = new InfoConfirmDialog();
            missConfirmDialog.show(((AppCompatActivity) activity).getSupportFragmentManager(),
                    "noInternetDialog");
        }
    }

    final void reportLastWatchTap(MediaItem2 item, int i) {
        // Sets the shared static sku before tracking, so this event goes out with "0".
        AnalyticsHelper.sku = "0";
        AnalyticsEvent eventModel = new AnalyticsEvent("button_tap_playlastwatched");
        eventModel.setBehavior("stream");
        eventModel.setSource("page_load_discover");
        eventModel.setTitle(item.getTitle());
        eventModel.setCuid(item.getCuid());

        // The row cell holds the value passed as i, which playContent supplies as the page source.
        // A page source of 3 is sent as "3".
        eventModel.setRowCell("" + i);

        // The event is sent together with the shared trackingEnabled flag.
        AnalyticsHelper.trackEvent(eventModel, AnalyticsHelper.trackingEnabled);
    }
}
