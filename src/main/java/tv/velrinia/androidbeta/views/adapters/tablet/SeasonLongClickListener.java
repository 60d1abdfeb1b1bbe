/*
 * Long-press handler that returns true, consuming every long press on a season row and doing
 * nothing else.
 */
package tv.velrinia.androidbeta.views.adapters.tablet;

import android.view.View;

class SeasonLongClickListener implements View.OnLongClickListener {

    final SeasonAdapter adapter;

    SeasonLongClickListener(SeasonAdapter parent) {
        adapter = parent;
    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
