/*
 * Handles a tap on a continue-watching poster by calling the pager's startPlayback with the item,
 * -1 as the position and the page index as the resume index.
 */
package tv.velrinia.androidbeta.views.adapters;

import android.view.View;

import tv.velrinia.androidbeta.models.MediaItem2;

class ContinuePosterClickListener implements View.OnClickListener {

    final ContinueWatchingPagerAdapter owner;
    final MediaItem2 item;
    final int position;

    ContinuePosterClickListener(ContinueWatchingPagerAdapter owner, MediaItem2 item, int position) {
        this.owner = owner;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        owner.startPlayback(item, -1, position);
    }
}
