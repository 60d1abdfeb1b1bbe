/*
 * A ViewPager adapter that inflates one continue-watching page per MediaItem2, showing a title, a
 * percentage progress bar and a poster, and wires the play area, title and poster to
 * startPlayback. startPlayback gates playback on network state and a data-allowed setting.
 * Offline, it shows a reused no-internet dialog. With data disallowed, it shows a confirm dialog
 * whose ResumeConfirmClickListener launches playback later. Otherwise it launches at once. Every
 * launch first checks and sets the static MediaJsonParser.isLoading flag, so taps are ignored
 * while the flag is set, and each launch is followed by trackResume.
 */
package tv.velrinia.androidbeta.views.adapters;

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
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import tv.velrinia.androidbeta.models.AnalyticsEvent;
import tv.velrinia.androidbeta.models.MediaItem2;
import tv.velrinia.androidbeta.util.MediaJsonParser;
import tv.velrinia.androidbeta.util2.AnalyticsHelper;
import tv.velrinia.androidbeta.util2.AppUtils;
import tv.velrinia.androidbeta.util2.ImageLibrary;
import tv.velrinia.androidbeta.util2.ImageLoader;
import tv.velrinia.androidbeta.util2.ScreenUtils;
import tv.velrinia.androidbeta.callbacks.orientation.Orientation;
import tv.velrinia.androidbeta.views.fragments.dialog.InfoConfirmDialog;
import tv.velrinia.androidbetaapp.R;

public class ContinueWatchingPagerAdapter extends PagerAdapter {

    Context context;
    /**
     * These view fields are overwritten by every instantiateItem call, so they refer to the most
     * recently created page, not to any particular position.
     */
    TextView titleView;
    TextView timeRemainingView;
    ImageView posterView;
    ProgressBar progressBar;
    LinearLayout playContainer;
    private Activity activity;
    private List<MediaItem2> items;
    /**
     * Created on the first offline tap and reused for later ones.
     */
    private InfoConfirmDialog noInternetDialog;

    public ContinueWatchingPagerAdapter(Context context, Activity activity, List<MediaItem2> items) {
        this.context = context;
        this.activity = activity;
        this.items = items;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.pager_mobile_continue_watch, container, false);

        titleView = (TextView) view.findViewById(R.id.continueWatchingTitle);
        timeRemainingView = (TextView) view.findViewById(R.id.continueWatchingTimeRemaining);
        // The time-remaining text is hidden on every page.
        timeRemainingView.setVisibility(View.GONE);
        playContainer = (LinearLayout) view.findViewById(R.id.continuePlayContainer);
        posterView = (ImageView) view.findViewById(R.id.imageContinueWatchingPoster);
        progressBar = (ProgressBar) view.findViewById(R.id.continueWatchingProgressBar);

        //check if playlist is null or not present
        if (items != null && items.size() > position) {
            MediaItem2 item = items.get(position);
            // A null entry, or a position past the end of the list, still gets an empty inflated
            // page added to the container.
            if (item != null) {

                String duration = items.get(position).getDuration();
                // A maximum of 100 makes the progress value a percentage.
                progressBar.setMax(100);
                if (duration != null) {
                    int viewTime = items.get(position).getViewTime();
                    // Duration is a string divided by 1000 to get seconds, so it is treated as
                    // milliseconds; a non-numeric value makes Integer.parseInt throw
                    // NumberFormatException.
                    int durationSeconds = Integer.parseInt(duration) / 1000;
                    // If either value is zero, the bar's visibility and progress are not changed
                    // here.
                    if (viewTime > 0 && durationSeconds > 0) {
                        // Multiplying before dividing keeps integer precision. For example,
                        // duration "3600000" gives 3600 s, and a viewTime of 900 gives 90000 /
                        // 3600 = 25.
                        int progress = viewTime * 100;
                        progress = progress / durationSeconds;
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(progress);
                    }
                } else {
                    progressBar.setVisibility(View.GONE);
                    progressBar.setProgress(0);
                }

                // The poster is loaded at a quarter of the screen width; for example, 270 px on a
                // 1080 px screen.
                int width = (int) (ScreenUtils.getScreenWidth(activity) * 0.25);
                // The play container is wired only if the inflated layout provides it.
                if (playContainer != null) {
                    playContainer.setOnClickListener(new ContinuePlayClickListener(ContinueWatchingPagerAdapter.this, item, position));
                }

                ImageLoader.loadResizedImage(context, item.getImageUrl(), Orientation.PORTRAIT, width, posterView, ImageLibrary.GLIDE);

                titleView.setText(item.getTitle());
                titleView.setOnClickListener(new ContinueTitleClickListener(ContinueWatchingPagerAdapter.this, item, position));
                posterView.setOnClickListener(new ContinuePosterClickListener(ContinueWatchingPagerAdapter.this, item, position));
            }
        }

        // The page must be added to the container and returned, because isViewFromObject and
        // destroyItem treat that same view as the page key.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes exactly the view that instantiateItem returned for this page.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem uses the page view itself as its key
        // object.
        return view == object;
    }

    /**
     * position is forwarded to launchPlaybackWithOptions, and resumeIndex goes both to that launch
     * and to trackResume. The three click listeners pass -1 and the page index respectively.
     */
    final void startPlayback(MediaItem2 mediaItem, int position, int resumeIndex) {
        if (AppUtils.isNetworkConnected(context)) {
            if (!AppUtils.isDataAllowed(context)) {
                //show to user that the data streaming is turned off
                InfoConfirmDialog confirmDialog = new InfoConfirmDialog();
                Bundle args = new Bundle();
                args.putString(context.getString(R.string.bundleKeyFrom), context.getString(R.string.prefDataTitle));
                args.putString(context.getString(R.string.bundleKeyType), context.getString(R.string.prefDataStreamDesc));
                confirmDialog.setArguments(args);
                confirmDialog.setConfirmClickListener(new ResumeConfirmClickListener(this, confirmDialog, mediaItem, position, resumeIndex));
                // The cast requires the activity to be an AppCompatActivity; any other Activity
                // throws ClassCastException here.
                confirmDialog.show(((AppCompatActivity) activity).getSupportFragmentManager(), "confirmDialog");

            } else {
                // Setting the static flag before launching means repeat taps skip launching while
                // it remains set.
                if (!MediaJsonParser.isLoading) {
                    MediaJsonParser.isLoading = true;
                    MediaJsonParser.launchPlaybackWithOptions(context, mediaItem, position, true, resumeIndex, null);
                    trackResume(mediaItem, resumeIndex);
                }
            }
        } else {

            //show to user that the device is not connected to the network
            if (noInternetDialog == null) {
                noInternetDialog = new InfoConfirmDialog();
            }
            // The same dialog instance is shown again on each offline tap.
            noInternetDialog.show(((AppCompatActivity) activity).getSupportFragmentManager(), "noInternetDialog");
        }
    }

    /**
     * Resets the shared AnalyticsHelper.sku to "0" and sends a button_tap_playlastwatched event
     * whose row cell is the given index as text; for example, 2 is sent as "2".
     */
    final void trackResume(MediaItem2 mediaItem, int position) {
        AnalyticsHelper.sku = "0";
        AnalyticsEvent event = new AnalyticsEvent("button_tap_playlastwatched");
        event.setBehavior("stream");
        event.setSource("page_load_discover");
        event.setTitle(mediaItem.getTitle());
        event.setCuid(mediaItem.getCuid());
        event.setRowCell("" + position);
        AnalyticsHelper.trackEvent(event, AnalyticsHelper.trackingEnabled);
    }
}
