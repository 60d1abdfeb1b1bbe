/*
 * Animation listener that makes the given image VISIBLE when the animation ends. Start and repeat
 * events do nothing.
 */
package tv.velrinia.androidbeta.views.activity.tablet;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

class ShowImageListener implements Animation.AnimationListener {
    final TabletMainActivity activity;
    final ImageView imageView;

    ShowImageListener(TabletMainActivity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        imageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
