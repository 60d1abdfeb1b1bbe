/*
 * Sets an image view to VISIBLE when its animation ends, so the view keeps its earlier visibility
 * while the animation runs; start and repeat events do nothing.
 */
package tv.velrinia.androidbeta.views.activity;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

class ShowAnimationListener implements Animation.AnimationListener {


    final MainActivity activity;
    final ImageView imageView;

    ShowAnimationListener(MainActivity mainActivity, ImageView imageView) {
        this.activity = mainActivity;
        this.imageView = imageView;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        imageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }
}
