/*
 * Clears an item's selection when its close badge is tapped in select mode, hiding the badge.
 */
package tv.velrinia.androidbeta.views.adapters.tablet;

import android.view.View;

import tv.velrinia.androidbeta.models.MediaItem2;

class FavoriteUnselectListener implements View.OnClickListener {

    final MediaItem2 giveForm;
    final FavoriteViewHolder favoriteViewHolder;
    final FavoriteAdapter adapter;

    FavoriteUnselectListener(
            FavoriteAdapter adapter,
            MediaItem2 giveForm,
            FavoriteViewHolder favoriteViewHolder) {

        this.adapter = adapter;
        this.giveForm = giveForm;
        this.favoriteViewHolder = favoriteViewHolder;
    }

    @Override
    public void onClick(View v) {

        // Acting only when select mode is on and the item is selected makes repeated taps
        // harmless; the item stays in the list until FavoriteAdapter.removeSelected runs.
        if (adapter.selectMode && giveForm.isSelected()) {

            giveForm.setSelected(false);
            favoriteViewHolder.closeButton.setVisibility(View.GONE);
        }
    }
}
