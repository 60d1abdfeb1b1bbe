/*
 * Animates a view's right and bottom margins toward target values. The picture-in-picture touch
 * listener uses it to slide the small player to a screen corner.
 */
package tv.velrinia.androidbeta.views.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

class MarginAnimation extends Animation {
    final PictureInPictureTouchListener touchListener;
    final RelativeLayout.LayoutParams layoutParams;
    final int targetRight;
    final int targetBottom;
    final View view;

    MarginAnimation(PictureInPictureTouchListener pictureInPictureTouchListener, RelativeLayout.LayoutParams layoutParams, int right, int bottom, View view) {
        this.touchListener = pictureInPictureTouchListener;
        this.layoutParams = layoutParams;
        this.targetRight = right;
        this.targetBottom = bottom;
        this.view = view;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Each frame moves the current margin by the remaining distance times interpolatedTime, so
        // the steps build on each other. With margin 0, target 100 and frames at 0.5 then 1.0, the
        // margin becomes 50, then 50 + 50 = 100. A frame at 1.0 always lands exactly on the
        // target.
        layoutParams.rightMargin += (int) ((targetRight - layoutParams.rightMargin) * interpolatedTime);
        layoutParams.bottomMargin += (int) ((targetBottom - layoutParams.bottomMargin) * interpolatedTime);
        view.setLayoutParams(layoutParams);
    }
}
