/*
 * Handles marker clicks. It reads the Integer page index stored in the clicked marker's tag and
 * sets the indicator's pager to that page.
 */
package tv.velrinia.androidbeta.views.view;

import android.view.View;

class PagerItemClickListener implements View.OnClickListener {
    final PagerIndicator indicator;

    PagerItemClickListener(PagerIndicator pagerIndicator) {
        indicator = pagerIndicator;
    }

    @Override
    public void onClick(View view) {
        int i = ((Integer) view.getTag()).intValue();
        (indicator.viewPager).setCurrentItem(i);
    }
}
