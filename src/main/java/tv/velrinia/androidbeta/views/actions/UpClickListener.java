/*
 * Hides the filter panel through closeListener when one is set, without building or applying the
 * filter.
 */
package tv.velrinia.androidbeta.views.actions;

import android.view.View;

class UpClickListener implements View.OnClickListener {
    final FilterView filterView;

    UpClickListener(FilterView filterView) {
        this.filterView = filterView;
    }

    @Override
    public void onClick(View v) {
        if (filterView.closeListener != null) {
            filterView.closeListener.onHide();
        }
    }
}
