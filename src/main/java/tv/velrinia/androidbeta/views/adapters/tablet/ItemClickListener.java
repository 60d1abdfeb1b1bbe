/*
 * Reports a tapped collection item to the CollectionDetailAdapter's listener as the pair of the
 * item's id and a title.
 */
package tv.velrinia.androidbeta.views.adapters.tablet;

import android.view.View;

import tv.velrinia.androidbeta.models.MediaItem2;

class ItemClickListener implements View.OnClickListener {

    final MediaItem2 item;
    final CollectionDetailAdapter holder;
    /**
     * Fixed when the listener is built; the item's current title is not read on click.
     */
    final String title;

    ItemClickListener(
            CollectionDetailAdapter holder,
            MediaItem2 item,
            String title) {
        this.holder = holder;
        this.item = item;
        this.title = title;
    }

    @Override
    public void onClick(
            View view) {
        if (holder.listener != null) {
            holder.listener.onPairSet(item.getId(), title);
        }
    }
}
