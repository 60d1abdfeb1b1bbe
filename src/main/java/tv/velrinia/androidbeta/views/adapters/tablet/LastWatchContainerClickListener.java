/*
 * Starts playback of a last-watch item when its container is tapped. It calls the pager adapter's
 * playContent with the item, -1 and the position captured when the listener was built.
 */
package tv.velrinia.androidbeta.views.adapters.tablet;

import android.view.View;

import tv.velrinia.androidbeta.models.MediaItem2;

class LastWatchContainerClickListener implements View.OnClickListener {

    final MediaItem2 item;
    final int position;
    final TabletLastWatchPagerAdapter adapter;

    LastWatchContainerClickListener(
            TabletLastWatchPagerAdapter adapter,
            MediaItem2 item,
            int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        adapter.playContent(item, -1, position);
    }
}
