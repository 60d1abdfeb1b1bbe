/*
 * Page transformer that dims and shrinks ViewPager pages as they move away from the centre.
 */
package tv.velrinia.androidbeta.views.fragments.subscription;

import android.support.v4.view.ViewPager;
import android.view.View;

public class FadePageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {

        // At position 0, alpha and scale are both 1. At ±1, alpha is 0.5 and scale is floored at
        // 0.85. At 0.5, alpha is 0.75 and scale is 0.85.
        float alpha = 0.5f + ((Math.abs(Math.abs(position) - 1)) / 2);
        float scale = Math.max(0.85f, 1 - Math.abs(position));

        view.setAlpha(alpha);
        view.setScaleX(scale);
        view.setScaleY(scale);
    }
}
