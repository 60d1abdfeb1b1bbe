/*
 * Forwards a tap on a last-watch card to TabletLastWatchPagerAdapter.playContent with the item and
 * position captured at construction, passing -1 as the middle argument.
 */
package tv.velrinia.androidbeta.views.adapters.tablet;

import android.view.View;

import tv.velrinia.androidbeta.models.MediaItem2;

class LastWatchCardClickListener implements View.OnClickListener {
    final TabletLastWatchPagerAdapter adapter;
    final MediaItem2 item;
    final int position;

    LastWatchCardClickListener(TabletLastWatchPagerAdapter adapter, MediaItem2 item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.playContent(item, -1, position);
    }
}
