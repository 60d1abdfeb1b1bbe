/*
 * Handles the filter panel's apply tap. It builds the filter JSON from the FilterView, passes it
 * to the callback if one was given, then asks the close callback to hide the panel.
 */
package tv.velrinia.androidbeta.views.actions;

import android.view.View;

import tv.velrinia.androidbeta.data.JsonCallback;

class ApplyClickListener implements View.OnClickListener {
    final FilterView filterView;
    final JsonCallback jsonCallback;

    ApplyClickListener(FilterView filterView, JsonCallback jsonCallback) {
        this.filterView = filterView;
        this.jsonCallback = jsonCallback;
    }

    @Override
    public void onClick(View v) {

        // buildFilter reads the spinners and toggles and logs the apply analytics event, and this
        // happens before the panel is hidden.
        if (jsonCallback != null) {
            jsonCallback.onResult(filterView.buildFilter());
        }
        if (filterView.closeListener != null) {
            filterView.closeListener.onHide();
        }
    }
}
