/*
 * Keeps a language toggle's text color in step with its checked state: white when checked, the
 * body font color when not. This covers every change after the listener is attached, including
 * restores and resets done in code.
 */
package tv.velrinia.androidbeta.views.actions;

import android.widget.CompoundButton;
import android.widget.ToggleButton;

import tv.velrinia.androidbetaapp.R;

class LanguageCheckListener implements CompoundButton.OnCheckedChangeListener {
    final FilterView filterView;
    final ToggleButton toggleButton;

    LanguageCheckListener(FilterView filterView, ToggleButton toggleButton) {
        this.filterView = filterView;
        this.toggleButton = toggleButton;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            toggleButton.setTextColor(filterView.getResources().getColor(R.color.white));
        } else {
            toggleButton.setTextColor(filterView.getResources().getColor(R.color.bodyFontColor));
        }
    }
}
