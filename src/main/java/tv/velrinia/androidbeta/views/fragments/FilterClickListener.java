/*
 * Handles a tap on a section's filter button. It records a "button_tap_viewfilter" analytics event
 * carrying the current sort, genre, content type and language filters when present. It then asks
 * the fragment's ViewCallback to show a FilterView built from the same filter JSON and page id.
 */
package tv.velrinia.androidbeta.views.fragments;

import android.view.View;

import org.json.JSONException;

import tv.velrinia.androidbeta.models.AnalyticsEvent;
import tv.velrinia.androidbeta.util2.AnalyticsHelper;
import tv.velrinia.androidbeta.views.actions.FilterView;
import tv.velrinia.androidbetaapp.R;

class FilterClickListener implements View.OnClickListener {

    final SectionFragment fragment;

    FilterClickListener(SectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {

        AnalyticsEvent event = new AnalyticsEvent("button_tap_viewfilter");
        event.setBehavior("browse");
        event.setSource(AnalyticsHelper.lastEventName);
        // With no filters set, the event is sent without any filter fields.
        if (this.fragment.filterJson != null && this.fragment.filterJson.length() > 0) {
            // Each key is copied only when present, so a partial filter sets only its matching
            // fields. A JSONException stops the copying of later keys, but the event is still
            // sent.
            try {
                if (this.fragment.filterJson.has(this.fragment.activity.getString(R.string.keyOrder))) {
                    event.setFilterSort(this.fragment.filterJson.getString(
                            this.fragment.activity.getString(R.string.keyOrder)));
                }
                if (this.fragment.filterJson.has(this.fragment.activity.getString(R.string.keyTag))) {
                    event.setFilterGenre(this.fragment.filterJson.getString(
                            this.fragment.activity.getString(R.string.keyTag)));
                }
                if (this.fragment.filterJson.has(this.fragment.activity.getString(R.string.keyFilter))) {
                    event.setFilterContentType(this.fragment.filterJson.getString(
                            this.fragment.activity.getString(R.string.keyFilter)));
                }
                if (this.fragment.filterJson.has(this.fragment.activity.getString(R.string.keyLanguage))) {
                    event.setFilterLanguage(this.fragment.filterJson.getString(
                            this.fragment.activity.getString(R.string.keyLanguage)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        AnalyticsHelper.trackEvent(event, AnalyticsHelper.trackingEnabled);

        // The popup gets the current filterJson, so it can open with the active filters.
        FilterView filterView = new FilterView(this.fragment.activity, this.fragment.sectionType,
                this.fragment.viewCallback, this.fragment.filterJson, this.fragment.pageId, null);
        this.fragment.viewCallback.onShowPopup(filterView);
    }
}
