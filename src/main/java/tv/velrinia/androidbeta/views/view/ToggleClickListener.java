/*
 * Toggles the popup's episode view. While episodes or the season list are showing, a click acts as
 * back; otherwise it opens the episodes.
 */
package tv.velrinia.androidbeta.views.view;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
    final TitleDetailPopup host;

    ToggleClickListener(TitleDetailPopup popup) {
        host = popup;
    }

    @Override
    public void onClick(View view) {
        if(host.episodesMode || host.seasonListShown)
            host.onBackPressed();
        else
            host.showEpisodes();
    }
}
