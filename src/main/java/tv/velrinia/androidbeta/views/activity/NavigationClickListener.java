/*
 * Switches the main screen between the search, discover and profile tabs from the bottom
 * navigation buttons. Each click first resets the bottom bar, then hides the back button, marks
 * the chosen tab and shows its fragment through showFragmentNoStack; clicks from any other view
 * only reset the bar.
 */
package tv.velrinia.androidbeta.views.activity;

import android.view.View;

import tv.velrinia.androidbeta.util2.ScreenUtils;
import tv.velrinia.androidbeta.views.fragments.BrowseLandingFragment;
import tv.velrinia.androidbeta.views.fragments.MeFragment;
import tv.velrinia.androidbetaapp.R;

class NavigationClickListener implements View.OnClickListener {

    final MainActivity activity;

    NavigationClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(View view) {
        activity.resetBottomNav();
        switch (view.getId()) {
            case R.id.btnSearch:
                activity.backButton.setVisibility(View.GONE);
                // The title gets a 15 dp left inset, converted to pixels; the discover branch
                // leaves the title padding as it was.
                activity.toolbarTitle.setPadding(ScreenUtils.dpToPx(activity, 15.0F), 0, 0, 0);
                activity.selectSearchTab();
                // The search fragment is created once and kept in pendingFragment, so later search
                // clicks reuse it, while profile builds a new MeFragment on every click.
                if (activity.pendingFragment == null) {
                    activity.pendingFragment = new BrowseLandingFragment();
                }
                activity.showFragmentNoStack(activity.pendingFragment);
                break;

            case R.id.btnDiscover:
                activity.backButton.setVisibility(View.GONE);
                activity.selectDiscoverTab();
                activity.showFragmentNoStack(activity.discoverFragment);
                break;

            case R.id.btnProfile:
                activity.backButton.setVisibility(View.GONE);
                activity.toolbarTitle.setPadding(ScreenUtils.dpToPx(activity, 15.0F), 0, 0, 0);
                activity.selectProfileTab();
                activity.showFragmentNoStack(new MeFragment());
                break;

            default:
                break;
        }
    }
}
