/*
 * Opens search from the Browse landing box when the device is online and the box gains focus. When
 * offline, any focus change shows the no-internet dialog instead.
 */
package tv.velrinia.androidbeta.views.fragments;

import android.view.View;

import tv.velrinia.androidbeta.models.AnalyticsEvent;
import tv.velrinia.androidbeta.util2.AnalyticsHelper;
import tv.velrinia.androidbeta.util2.AppUtils;

class SearchFocusListener implements View.OnFocusChangeListener {

    final BrowseLandingFragment fragment;

    SearchFocusListener(BrowseLandingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (AppUtils.isNetworkConnected(this.fragment.context)) {
            // Checks the view's current focus, so losing focus while online does nothing. Gaining
            // focus logs a search tap and asks the activity to show a new BrowseFragment.
            if (view.hasFocus()) {
                AnalyticsEvent event = new AnalyticsEvent("button_tap_search");
                event.setBehavior("search");
                event.setSource("page_load_browse");
                AnalyticsHelper.trackEvent(event, AnalyticsHelper.trackingEnabled);
                fragment.listener.onFragmentShown(new BrowseFragment());
            }
        } else {
            this.fragment.showNoInternetDialog();
        }
    }
}
