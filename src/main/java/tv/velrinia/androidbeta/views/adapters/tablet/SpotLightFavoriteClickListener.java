/*
 * Toggles the favourite flag of the spotlight show and updates the adapter's favourite icon and
 * label to match. It then starts a MediaJsonParser load task whose last argument is the new
 * favourite state, and refreshes the adapter.
 */
package tv.velrinia.androidbeta.views.adapters.tablet;

import android.view.View;

import tv.velrinia.androidbeta.models.AppConstants;
import tv.velrinia.androidbeta.models.MediaItem2;
import tv.velrinia.androidbeta.util.MediaJsonParser;
import tv.velrinia.androidbeta.util.SessionManager;
import tv.velrinia.androidbetaapp.R;

class SpotLightFavoriteClickListener implements View.OnClickListener {
    final TabletSpotLightAdapter adapter;
    final MediaItem2 show;

    SpotLightFavoriteClickListener(TabletSpotLightAdapter adapter, MediaItem2 show) {
        this.adapter = adapter;
        this.show = show;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens with a null signInStatus or when the registration state is 4, the same
        // value that sets isPremiumOnly in EpisodeListAdapter.
        if (AppConstants.signInStatus == null) {
            return;
        }
        int sessionMode = SessionManager.getRegistrationState(AppConstants.signInStatus);
        if (sessionMode == 4) {
            return;
        }
        if (show.isFavorite()) {
            show.setFavorite(false);
            adapter.add_tofav.setImageResource(R.drawable.icon_fav_white);
            adapter.spotLightAddToFavorites.setText(adapter.context.getString(R.string.addToFavorites));
            // The flag, icon and label change before the task starts, so the UI shows the new
            // state at once.
            MediaJsonParser.startLoadTask(show.getId(), adapter.context, v, false);
        } else {
            show.setFavorite(true);
            adapter.add_tofav.setImageResource(R.drawable.ic_favorite_active);
            adapter.spotLightAddToFavorites.setText(adapter.context.getString(R.string.remove_fav));
            MediaJsonParser.startLoadTask(show.getId(), adapter.context, v, true);
        }
        adapter.notifyDataSetChanged();
    }
}
