/*
 * Change listener shared by the settings screen's preferences. For the language preference, once
 * setup is done, a new value that differs from the stored one opens a confirm dialog; its confirm
 * button calls the host's onLoad through RestartClickListener. Every call also refreshes the
 * summary: list preferences take the value and show its entry label, and other preferences show
 * the value as text.
 */
package tv.velrinia.androidbeta.views.fragments;

import android.os.Bundle;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceManager;

import tv.velrinia.androidbeta.views.fragments.dialog.InfoConfirmDialog;
import tv.velrinia.androidbetaapp.R;

class PreferenceChangeListener implements Preference.OnPreferenceChangeListener {
    final SettingsFragment fragment;

    PreferenceChangeListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object value) {

        // initializing is true while SettingsFragment binds its preferences, so the stored values
        // pushed in at setup never open the dialog.
        if (!fragment.initializing &&
                preference.getKey().equals(fragment.getResources()
                        .getString(R.string.languageKey))) {
            // Compares against the value already saved, since this listener runs before the new
            // value is stored; picking the current language again shows no dialog.
            String str = PreferenceManager.getDefaultSharedPreferences(preference.getContext())
                    .getString(preference.getKey(), "");

            if (!str.equals(value)) {
                InfoConfirmDialog confirmDialog = new InfoConfirmDialog();
                Bundle args = new Bundle();
                args.putString(fragment.getString(R.string.bundleKeyFrom), fragment.getString(R.string.prefRestartTitle));
                args.putString(fragment.getString(R.string.bundleKeyType), fragment.getString(R.string.prefRestartDesc));
                confirmDialog.setArguments(args);

                confirmDialog.show(fragment.getFragmentManager(), "confirmDialog");
                confirmDialog.setConfirmClickListener(new RestartClickListener(this));
            }
        }

        if (preference instanceof ListPreference) {
            // For list preferences, look up the correct display value in
            // the preference's 'entries' list.
            ListPreference listPreference = (ListPreference) preference;

            if (!fragment.initializing) {
                // findIndexOfValue maps the raw value to its position in entryValues, and the
                // label at the same position in entries becomes the summary; a value at index 1
                // shows entries[1].
                int index = listPreference.findIndexOfValue(value.toString());
                // Set the summary to reflect the new value.
                preference.setSummary(listPreference.getEntries()[index]);
            } else {
                // During setup the summary is taken from the entry for the preference's current
                // value.
                preference.setSummary(listPreference.getEntry());
            }
            ((ListPreference) preference).setValue(value.toString());

            // Set the summary to reflect the new value.
            preference.setSummary(listPreference.getEntry());

        } else {
            // For all other preferences, set the summary to the value's
            // simple string representation.
            preference.setSummary(value.toString());
        }
        // Returning true lets the preference save the new value.
        return true;
    }
}
