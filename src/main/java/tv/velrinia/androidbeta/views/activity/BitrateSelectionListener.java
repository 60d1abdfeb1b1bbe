package tv.velrinia.androidbeta.views.activity;

import android.view.View;
import android.widget.AdapterView;

import tv.velrinia.androidbeta.util2.AppConfig;

/**
 * Maps the first three selected positions of an AdapterView to lower and upper bitrate thresholds
 * on the player controls, converting AppConfig kbps values by multiplying by 1024. Position 0 uses
 * medium to high, 1 low to medium, 2 from 1 up to low; any other position changes nothing. For
 * example 500 kbps becomes 512000.
 */
class BitrateSelectionListener implements AdapterView.OnItemSelectedListener {

    final PlayerActivity activity;

    BitrateSelectionListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            activity.playerControls.setBitrateThreshold(AppConfig.mediumBitrateKbps * 1024, AppConfig.highBitrateKbps * 1024);
        } else if (position == 1) {
            activity.playerControls.setBitrateThreshold(AppConfig.lowBitrateKbps * 1024, AppConfig.mediumBitrateKbps * 1024);
        } else if (position == 2) {
            activity.playerControls.setBitrateThreshold(1, AppConfig.lowBitrateKbps * 1024);
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
