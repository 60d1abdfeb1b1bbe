/*
 * Consumes every long press on an episode row by returning true, which marks the event handled and
 * does nothing else.
 */
package tv.velrinia.androidbeta.views.adapters.tablet;

import android.view.View;

class EpisodeLongClickListener implements View.OnLongClickListener {
    final EpisodeListAdapter adapter;

    EpisodeLongClickListener(EpisodeListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
