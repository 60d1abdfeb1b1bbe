/*
 * Confirm handler for the language-change dialog; it calls onLoad on the settings fragment's host
 * ViewCallback, reached through the preference listener.
 */
package tv.velrinia.androidbeta.views.fragments;

import android.view.View;

class RestartClickListener implements View.OnClickListener {

    final PreferenceChangeListener parent;

    RestartClickListener(PreferenceChangeListener preferenceChangeListener) {
        parent = preferenceChangeListener;
    }

    @Override
    public void onClick(View v) {
        parent.fragment.listener.onLoad();
    }
}
