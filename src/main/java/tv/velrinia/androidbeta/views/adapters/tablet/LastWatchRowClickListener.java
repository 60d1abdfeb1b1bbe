/*
 * Routes a tap on a last-watch row to TabletLastWatchPagerAdapter.playContent, passing the item
 * and position fixed at construction and -1 between them.
 */
package tv.velrinia.androidbeta.views.adapters.tablet;

import android.view.View;

import tv.velrinia.androidbeta.models.MediaItem2;

class LastWatchRowClickListener implements View.OnClickListener {
    final TabletLastWatchPagerAdapter adapter;
    final MediaItem2 item;
    final int position;

    LastWatchRowClickListener(TabletLastWatchPagerAdapter adapter, MediaItem2 item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.playContent(item, -1, position);
    }
}
