/*
 * Click handler that reports its season to the adapter's listener along with the clicked view's
 * Boolean tag, which SeasonAdapter sets to whether that row is selected.
 */
package tv.velrinia.androidbeta.views.adapters.tablet;

import android.view.View;

import tv.velrinia.androidbeta.models.Season;

class SeasonClickListener implements View.OnClickListener {

    final SeasonAdapter adapter;
    final Season season;

    SeasonClickListener(SeasonAdapter parent, Season s) {
        adapter = parent;
        season = s;
    }

    @Override
    public void onClick(View v) {

        if (adapter.listener != null) {
            // A missing tag passes null as the flag, and a tag of another type fails the cast.
            adapter.listener.onSeasonSelected(season, (Boolean) v.getTag());
        }
    }

}
