/*
 * Handles a tap on a favorite card. In select mode it flips the item's selected flag and shows or
 * hides the close badge to match. Otherwise it passes the item's id and the image string captured
 * at bind time to the adapter's ViewCallback.
 */
package tv.velrinia.androidbeta.views.adapters.tablet;

import android.view.View;

import tv.velrinia.androidbeta.models.MediaItem2;

class FavoriteClickListener implements View.OnClickListener {

    final MediaItem2 giveForm;
    final FavoriteViewHolder favoriteViewHolder;
    final String portraitImageUrl;
    final FavoriteAdapter adapter;

    FavoriteClickListener(
            FavoriteAdapter adapter,
            MediaItem2 giveForm,
            FavoriteViewHolder favoriteViewHolder,
            String portraitImageUrl) {
        this.adapter = adapter;
        this.giveForm = giveForm;
        this.favoriteViewHolder = favoriteViewHolder;
        this.portraitImageUrl = portraitImageUrl;
    }

    @Override
    public void onClick(View v) {

        // Select mode takes priority: while it is on, taps never reach the ViewCallback.
        if (adapter.selectMode) {

            boolean checked = !giveForm.isSelected();
            giveForm.setSelected(checked);
            if(checked) {

                favoriteViewHolder.closeButton.setVisibility(View.VISIBLE);
            } else {

                favoriteViewHolder.closeButton.setVisibility(View.GONE);
            }
        } else if (adapter.listener != null) {

            adapter.listener.onPairSet(giveForm.getId(), portraitImageUrl);
        }
    }
}
