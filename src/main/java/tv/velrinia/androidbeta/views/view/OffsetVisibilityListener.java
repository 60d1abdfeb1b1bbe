package tv.velrinia.androidbeta.views.view;

import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.view.animation.TranslateAnimation;

class OffsetVisibilityListener implements AppBarLayout.OnOffsetChangedListener {
    final TitleDetailPopup host;

    OffsetVisibilityListener(TitleDetailPopup popup) {
        host = popup;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appbarlayout, int verticalOffset) {
        // The offset runs from 0 (expanded) to minus the scroll range, so this is pixels left
        // before full collapse, e.g. range 600, offset -500 gives 100.
        int remaining = verticalOffset + appbarlayout.getTotalScrollRange();
        // The poster fades in over the last 255 pixels: 100 left gives alpha 155. Exactly 255
        // takes the second branch, where the fade has not begun.
        if(remaining < 255) {
            int alpha = 255 - remaining;
            // setImageAlpha needs API 16.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                host.blurredPoster.setImageAlpha(alpha);
            // The label slides 300 px down over 300 ms only when its visibility actually changes.
            if(host.playLabel.getVisibility() == View.VISIBLE) {
                TranslateAnimation translateanimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, 300F);
                translateanimation.setDuration(300L);
                host.playLabel.setAnimation(translateanimation);
                host.playLabel.setVisibility(View.GONE);
            }
        } else
        if(remaining >= 255) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                host.blurredPoster.setImageAlpha(0);
            if(host.playLabel.getVisibility() == View.GONE) {
                TranslateAnimation translateanimation1 = new TranslateAnimation(0.0F, 0.0F, 300F, 0.0F);
                translateanimation1.setDuration(300L);
                host.playLabel.setAnimation(translateanimation1);
                host.playLabel.setVisibility(View.VISIBLE);
            }
        }
    }
}
