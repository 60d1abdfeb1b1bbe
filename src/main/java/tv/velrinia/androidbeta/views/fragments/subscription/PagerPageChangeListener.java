/*
 * Page-change listener that PagerSetupTask registers on the plan ViewPager. It keeps a reference
 * back to that task.
 */
package tv.velrinia.androidbeta.views.fragments.subscription;

import android.support.v4.view.ViewPager;

class PagerPageChangeListener implements ViewPager.OnPageChangeListener{
    final PagerSetupTask owner;

    PagerPageChangeListener(PagerSetupTask _owner) {
        owner = _owner;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
