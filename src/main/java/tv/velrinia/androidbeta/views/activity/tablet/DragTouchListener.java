/*
 * Drags the render area by changing its RelativeLayout margins. All gesture state lives in fields
 * of the activity: dragging, the down point, the last point and the deltas. DOWN shows the dismiss
 * zone and records the start point. MOVE shifts the view and checks the touch slop. UP either
 * detaches playback when the view overlaps the dismiss zone, snaps the view to the nearest screen
 * quadrant, or, if the slop was never passed, treats the touch as a tap that hides the player.
 */
package tv.velrinia.androidbeta.views.activity.tablet;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Handles dragging and dismissing the render area.
 */
class DragTouchListener implements View.OnTouchListener {
    final TabletMainActivity activity;

    DragTouchListener(TabletMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) v.getLayoutParams();
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point p = new Point();

        // The display size is read on every event, so the halves used on UP follow the current
        // orientation.
        display.getSize(p);
        int displayWidth = p.x;
        int displayHeight = p.y;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                activity.fadeIn(activity.dismissZone);
                activity.dragging = false;
                activity.downX = (int) event.getRawX();
                activity.downY = (int) event.getRawY();
                activity.lastX = activity.downX;
                activity.lastY = activity.downY;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once either axis has moved more than touchSlop from the down point, dragging
                // stays true until the next DOWN. It cannot fall back to false during the same
                // gesture.
                if (!activity.dragging) {
                    if (activity.downX > activity.lastX) {
                        activity.deltaX = activity.downX - activity.lastX;
                    } else {
                        activity.deltaX = activity.lastX - activity.downX;
                    }
                    if (activity.downY > activity.lastY) {
                        activity.deltaY = activity.downY - activity.lastY;
                    } else {
                        activity.deltaY = activity.lastY - activity.downY;
                    }
                    if (activity.deltaX > activity.touchSlop || activity.deltaY >
                            activity.touchSlop) {
                        activity.dragging = true;
                    }
                }
                // The delta is the step since the previous event, not since DOWN. For example,
                // last 500 and raw 480 give deltaX 20, so rightMargin grows by 20.
                activity.deltaX = activity.lastX - (int) event.getRawX();
                activity.deltaY = activity.lastY - (int) event.getRawY();
                params.rightMargin += activity.deltaX;
                params.bottomMargin += activity.deltaY;
                // When the right margin is used up and the finger moves right, the left margin
                // takes the movement. A deltaX of -15 adds 15 to leftMargin.
                if (params.rightMargin <= 0 && activity.deltaX < 0) {
                    params.leftMargin -= activity.deltaX;
                }
                if (params.bottomMargin <= 0 && activity.deltaY < 0) {
                    params.topMargin -= activity.deltaY;
                }
                activity.lastX = (int) event.getRawX();
                activity.lastY = (int) event.getRawY();
                v.setLayoutParams(params);
                break;
            case MotionEvent.ACTION_UP:
                if (activity.dragging) {
                    Rect dismissZoneArea = new Rect();
                    Rect activityArea = new Rect();

                    activity.dismissZone.getHitRect(dismissZoneArea);
                    activity.mRenderArea.getHitRect(activityArea);

                    if (Rect.intersects(dismissZoneArea, activityArea)) {
                        activity.positionView(activity.mRenderArea, false, false);
                        activity.detachPlaybackView();
                    } else {
                        boolean left = false;
                        // Snapping uses the point of release, not the view's position. On a
                        // 1280-wide display, a release at x 600 is under 640, so left is true.
                        if (event.getRawX() < displayWidth / 2) {
                            left = true;
                        }
                        boolean top = false;
                        if (event.getRawY() < displayHeight / 2) {
                            top = true;
                        }
                        activity.positionView(activity.mRenderArea, top, left);
                    }
                } else {
                    // A touch that never passed the slop counts as a tap, so the margins are reset
                    // before the player is hidden.
                    params.rightMargin = 0;
                    params.bottomMargin = 0;
                    v.setLayoutParams(params);
                    activity.hidePlayer();
                }
                activity.fadeOut(activity.dismissZone);
                break;
        }
        // Consuming every event keeps the MOVE and UP events of the gesture coming to this view.
        return true;
    }
}
