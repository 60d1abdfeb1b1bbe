/*
 * Lets the user drag the small player view, drop it on a dismiss button to stop playback, or tap
 * it to expand to the full player. A press records the start point. Movement past a threshold
 * marks a drag, and each move shifts the view's right and bottom margins. Release then stops the
 * player, snaps the view to the nearest corner with MarginAnimation, or expands it. Gesture state
 * lives in MainActivity: discoverTapCount and settingsTapCount hold the press point,
 * searchTapCount and supportTapCount the last point, profileTapCount and downloadsTapCount the
 * deltas, and pendingRefresh whether a drag was recognised.
 */
package tv.velrinia.androidbeta.views.activity;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import tv.velrinia.androidbeta.models.AnalyticsEvent;
import tv.velrinia.androidbeta.util2.AnalyticsHelper;

class PictureInPictureTouchListener implements View.OnTouchListener {
    final MainActivity activity;

    PictureInPictureTouchListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The cast requires the view to sit in a RelativeLayout; its right and bottom margins are
        // what position it.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                activity.fadeInView(activity.dismissButton);
                // The drag flag is cleared and the press point stored twice: once as the fixed
                // origin for the drag test, and once as the last point for per-move deltas.
                activity.pendingRefresh = false;
                activity.discoverTapCount = (int) event.getRawX();
                activity.settingsTapCount = (int) event.getRawY();
                activity.searchTapCount = activity.discoverTapCount;
                activity.supportTapCount = activity.settingsTapCount;
                // Returning true claims the gesture, so the MOVE and UP events that follow keep
                // arriving here.
                return true;

            case MotionEvent.ACTION_UP:
                if (activity.pendingRefresh /* view was dragged */) {
                    // getHitRect gives each rectangle in its own parent's coordinates, and the two
                    // are compared directly.
                    Rect dismissRect = new Rect();
                    Rect renderRect = new Rect();
                    activity.dismissButton.getHitRect(dismissRect);
                    activity.renderArea.getHitRect(renderRect);

                    if (Rect.intersects(dismissRect, renderRect)) { /* dropped onto the dismiss button */
                        AnalyticsEvent event2 = new AnalyticsEvent("button_tap_pictureinpictureclose");
                        event2.setBehavior("stream");
                        event2.setSource(AnalyticsHelper.sku);
                        AnalyticsHelper.trackEvent(event2, AnalyticsHelper.trackingEnabled);
                        activity.stopPlayer();
                        // After closing, the margins are reset to defaultPaddingPx for the next
                        // time the view is shown.
                        layoutParams.rightMargin = activity.defaultPaddingPx;
                        layoutParams.bottomMargin = activity.defaultPaddingPx;
                        v.setLayoutParams(layoutParams);
                    } else if (Rect.intersects(dismissRect, renderRect) == false) {
                        // currentRight and currentBottom are the distances of the view's centre
                        // from the left and top screen edges. For example, screenWidth 1080,
                        // rightMargin 40 and width 400 give 1080 - 40 - 200 = 840, which is past
                        // the midpoint of 540, so the view stays on the right.
                        final int currentRight = activity.screenWidth - layoutParams.rightMargin - activity.renderArea.getWidth() / 2; /* layout is centered, so we compensate for that */
                        final int currentBottom = activity.screenHeight - layoutParams.bottomMargin - activity.renderArea.getHeight() / 2;
                        int targetRight = activity.defaultPaddingPx;
                        int targetBottom = activity.defaultPaddingPx;

                        // A centre in the left half moves the view to the left edge: with 1080
                        // wide, 400 wide view and padding 40, the right margin becomes 1080 - 400
                        // - 40 = 640.
                        if (currentRight < activity.screenWidth / 2) { /* snap to the left edge */
                            targetRight = activity.screenWidth - activity.renderArea.getWidth() - activity.defaultPaddingPx;
                        }
                        if (currentBottom < activity.screenHeight / 2) { /* snap to the top edge */
                            // The top target also takes off statusBarHeight, the same allowance
                            // the move branch uses for its bottom limit.
                            targetBottom = activity.screenHeight - activity.renderArea.getHeight() - activity.statusBarHeight - activity.defaultPaddingPx;
                        }

                        Animation animation = new MarginAnimation(this, layoutParams, targetRight, targetBottom, v);
                        // The snap takes 500 ms, and MarginAnimation starts from the current
                        // margins, so no start values are passed.
                        animation.setDuration(500);
                        v.startAnimation(animation);
                    }
                } else /* expand */ {
                    // A release with no recognised drag counts as a tap: the view is marked
                    // expanded, the tap is logged, playback starts, the player view is shown and
                    // the margins go to zero.
                    activity.expanded = true;
                    AnalyticsEvent event1 = new AnalyticsEvent("button_tap_playerexpand");
                    event1.setBehavior("stream");
                    event1.setSource(AnalyticsHelper.sku);
                    AnalyticsHelper.trackEvent(event1, AnalyticsHelper.trackingEnabled);
                    // as the tablet's hidePlayer: the main screen's pause as the player opens over it leaves the title playing
                    activity.suppressPause = true;
                    activity.player.startPlayback(activity, true);
                    activity.showPlayerView();
                    layoutParams.rightMargin = 0;
                    layoutParams.bottomMargin = 0;
                    v.setLayoutParams(layoutParams);

                }

                // The dismiss button, faded in on press, is faded out on every release, whichever
                // branch ran.
                activity.fadeOutView(activity.dismissButton);
                return true;

            case MotionEvent.ACTION_MOVE:
                // The drag test measures, on each axis, the distance between the press point and
                // the last recorded point. Once either distance exceeds retryLimit pixels,
                // pendingRefresh is set and stays set until the next press. For example, press x
                // 100, last x 112 and retryLimit 10 give 12 > 10, so the gesture is a drag.
                if (activity.pendingRefresh == false /* not yet recognised as a drag */) {
                    if (activity.discoverTapCount > activity.searchTapCount) {
                        activity.profileTapCount = activity.discoverTapCount - activity.searchTapCount;
                    } else {
                        activity.profileTapCount = activity.searchTapCount - activity.discoverTapCount;
                    }

                    if (activity.settingsTapCount > activity.supportTapCount) {
                        activity.downloadsTapCount = activity.settingsTapCount - activity.supportTapCount;
                    } else {
                        activity.downloadsTapCount = activity.supportTapCount - activity.settingsTapCount;
                    }

                    if (activity.profileTapCount > activity.retryLimit || activity.downloadsTapCount > activity.retryLimit) {
                        activity.pendingRefresh = true;
                    }
                }

                // The delta is last point minus current point because margins grow toward the left
                // and top: moving the finger 30 px left adds 30 to rightMargin. The view follows
                // every MOVE, even before a drag is recognised.
                activity.profileTapCount = activity.searchTapCount - (int) event.getRawX();
                activity.downloadsTapCount = activity.supportTapCount - (int) event.getRawY();
                layoutParams.rightMargin += activity.profileTapCount;
                layoutParams.bottomMargin += activity.downloadsTapCount;

                /* check if view can move */
                if (layoutParams.rightMargin > activity.screenWidth - activity.renderArea.getWidth()) {
                    // The right margin is not clamped; once the view would pass the left screen
                    // edge, leftMargin also absorbs the same delta.
                    layoutParams.leftMargin -= activity.profileTapCount;
                }

                if (layoutParams.bottomMargin > activity.screenHeight - activity.renderArea.getHeight() - activity.statusBarHeight) {
                    layoutParams.topMargin -= activity.downloadsTapCount;
                }

                // The current point becomes the last point, so the next MOVE adds only its own
                // delta.
                activity.searchTapCount = (int) event.getRawX();
                activity.supportTapCount = (int) event.getRawY();
                v.setLayoutParams(layoutParams);
                return true;
        }

        // Any other action, such as cancel, is not consumed.
        return false;
    }
}
