/*
 * Returns the filter panel to its defaults: every genre and language toggle is unchecked, and
 * their check listeners restore the unchecked color. Both spinners go back to position 0. The
 * filter is neither applied nor closed, and a buildFilter after a reset returns an empty object.
 */
package tv.velrinia.androidbeta.views.actions;

import android.view.View;
import android.widget.ToggleButton;

class ResetFilterListener implements View.OnClickListener {
    final FilterView filterView;

    ResetFilterListener(FilterView filterView) {
        this.filterView = filterView;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < filterView.genresContainer.getChildCount(); i++) {
            ToggleButton child = (ToggleButton) filterView.genresContainer.getChildAt(i);
            child.setChecked(false);
        }
        for (int i = 0; i < filterView.languageContainer.getChildCount(); i++) {
            ToggleButton child = (ToggleButton) filterView.languageContainer.getChildAt(i);
            child.setChecked(false);
        }
        filterView.sortSpinner.setSelection(0);
        filterView.typeSpinner.setSelection(0);
    }
}
