/*
 * Passes a tap in the last-watch pager to the adapter's playContent with the captured item and
 * position, and -1 as the middle argument.
 */
package tv.velrinia.androidbeta.views.adapters.tablet;

import android.view.View;

import tv.velrinia.androidbeta.models.MediaItem2;

class LastWatchTapClickListener implements View.OnClickListener {
    final TabletLastWatchPagerAdapter adapter;
    final MediaItem2 item;
    final int position;

    LastWatchTapClickListener(TabletLastWatchPagerAdapter adapter, MediaItem2 item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.playContent(item, -1, position);
    }
}
