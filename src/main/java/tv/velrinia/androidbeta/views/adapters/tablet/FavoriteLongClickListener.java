package tv.velrinia.androidbeta.views.adapters.tablet;

import android.view.View;

/**
 * Attached once per created view, not on each bind.
 */
class FavoriteLongClickListener implements View.OnLongClickListener {

    final FavoriteAdapter adapter;

    FavoriteLongClickListener(FavoriteAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View v) {

        // Consume long clicks so they do not trigger anything else
        return true;
    }
}
