/*
 * Animation listener that sets the given image to GONE when the animation ends, so it stops taking
 * layout space. Start and repeat events do nothing.
 */
package tv.velrinia.androidbeta.views.activity.tablet;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

class HideImageListener implements Animation.AnimationListener {
    final TabletMainActivity activity;
    final ImageView imageView;

    HideImageListener(TabletMainActivity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        imageView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
