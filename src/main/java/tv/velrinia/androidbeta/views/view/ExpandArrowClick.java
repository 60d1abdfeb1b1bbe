package tv.velrinia.androidbeta.views.view;

import android.view.View;

/**
 * The arrow beside the season button: opens the episodes, or goes back from them.
 */
class ExpandArrowClick implements View.OnClickListener {
    final TitleDetailPopup host;

    ExpandArrowClick(TitleDetailPopup host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        if (host.episodesMode || host.seasonListShown) {
            host.onBackPressed();
        } else {
            host.showEpisodes();
        }
    }
}
