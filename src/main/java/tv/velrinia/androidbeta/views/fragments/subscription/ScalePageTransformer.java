/*
 * Page transformer that fades and scales pages by their distance from position 0.6.
 */
package tv.velrinia.androidbeta.views.fragments.subscription;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ScalePageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {

        // Position 0.6 gives zoom 1 and position 0.3 gives 0.7. Positions 0 and 1 both give 0.4,
        // which the 0.6 floor raises to 0.6.
        float normalizedposition = Math.abs(position - 0.6f);

        float zoom = Math.max(0.6f, 1 - normalizedposition);

        view.setAlpha(zoom);
        view.setScaleX(zoom);
        view.setScaleY(zoom);
    }
}
