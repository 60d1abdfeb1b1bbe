/*
 * Hides an image view once its animation finishes by setting it to GONE, so the view stays on
 * screen while the animation plays and then stops taking up layout space; start and repeat events
 * are ignored.
 */
package tv.velrinia.androidbeta.views.activity;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

class HideAnimationListener implements Animation.AnimationListener {
    final MainActivity activity;
    final ImageView imageView;

    HideAnimationListener(MainActivity mainActivity, ImageView imageView) {
        this.activity = mainActivity;
        this.imageView = imageView;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        imageView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }
}
