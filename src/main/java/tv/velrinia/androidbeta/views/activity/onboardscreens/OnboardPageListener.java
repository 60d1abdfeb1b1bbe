/*
 * Page-change listener for the onboarding pager that toggles the activity's lets-go button and
 * page indicator bar each time a page is selected.
 */
package tv.velrinia.androidbeta.views.activity.onboardscreens;

import android.support.v4.view.ViewPager;
import android.view.View;

class OnboardPageListener implements ViewPager.OnPageChangeListener {
    final BoardMainAcivity activity;
    OnboardPageListener(BoardMainAcivity activity) {
        this.activity = activity;
    }

    /**
     * Scroll progress and scroll state are not used, so only a completed page selection changes
     * visibility.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Page 5 shows the lets-go button in place of the page indicator
        if (position == 5) {
            activity.letsGoButton.setVisibility(View.VISIBLE);
            activity.pageIndicatorBar.setVisibility(View.GONE);
        } else {
            activity.letsGoButton.setVisibility(View.GONE);
            activity.pageIndicatorBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
