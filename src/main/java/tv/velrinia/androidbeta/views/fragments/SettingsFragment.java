/*
 * Settings screen built from a preference XML. Setup inflates the preferences, binds five keys to
 * one shared PreferenceChangeListener and removes four others from the screen. The initializing
 * flag brackets this setup, so the listener only fills summaries and skips the language dialog.
 * The host activity, cast to ViewCallback in onAttach, receives the restart request.
 */
package tv.velrinia.androidbeta.views.fragments;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.preference.PreferenceScreen;

import tv.velrinia.androidbeta.data.ViewCallback;
import tv.velrinia.androidbetaapp.R;

public class SettingsFragment extends PreferenceFragmentCompat {
    /**
     * True only while setupPreferences runs; PreferenceChangeListener reads it to tell setup apart
     * from user changes.
     */
    boolean initializing;
    /**
     * One listener instance serves every bound preference; it is created along with this fragment,
     * before onCreatePreferences runs.
     */
    private Preference.OnPreferenceChangeListener preferenceChangeListener = new PreferenceChangeListener(this);
    /**
     * Set in onAttach; RestartClickListener calls onLoad on it.
     */
    ViewCallback listener;


    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setupPreferences();
    }

    private void setupPreferences() {
        initializing = true;
        addPreferencesFromResource(R.xml.fragment_preference);

        bindPreference(findPreference(getResources().getString(R.string.languageKey)));
        bindPreference(findPreference(getResources().getString(R.string.audioKey)));
        bindPreference(findPreference(getResources().getString(R.string.subtitleKey)));
        bindPreference(findPreference(getResources().getString(R.string.playbackQualityKey)));
        bindPreference(findPreference(getResources().getString(R.string.downloadKey)));

        Preference autoPlayPref = findPreference(getResources().getString(R.string.autoPlayKey));
        Preference incognitoPref = findPreference(getResources().getString(R.string.incognitoKey));
        Preference notificationPref = findPreference(getResources().getString(R.string.notificationsKey));
        Preference dataPref = findPreference(getResources().getString(R.string.collectDataKey));

        // These four preferences are found in the XML and then taken off the screen, so they are
        // not shown.
        PreferenceScreen screen = getPreferenceScreen();
        screen.removePreference(incognitoPref);
        screen.removePreference(autoPlayPref);
        screen.removePreference(notificationPref);
        screen.removePreference(dataPref);

        initializing = false;
    }

    /**
     * Calls the listener directly with the stored string value, or "" when unset, because the
     * framework calls it only on changes; this fills each summary at startup.
     */
    private void bindPreference(Preference preference) {
        preference.setOnPreferenceChangeListener(preferenceChangeListener);


        preferenceChangeListener.onPreferenceChange(preference,
                PreferenceManager.getDefaultSharedPreferences(preference.getContext())
                        .getString(preference.getKey(), ""));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The host must implement ViewCallback; otherwise attaching fails with a ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (ViewCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement BrowseItemsListener");
        }
    }
}
