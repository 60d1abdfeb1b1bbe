/*
 * Forwards a tap on a spotlight item to TabletSpotLightAdapter.openDetail with the item and
 * position captured at construction, passing -1 as the middle argument.
 */
package tv.velrinia.androidbeta.views.adapters.tablet;

import android.view.View;

import tv.velrinia.androidbeta.models.MediaItem2;

class SpotLightItemClickListener implements View.OnClickListener {
    final TabletSpotLightAdapter adapter;
    final MediaItem2 item;
    final int position;

    SpotLightItemClickListener(TabletSpotLightAdapter adapter, MediaItem2 item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.openDetail(item, -1, position);
    }
}
