/*
 * Sends every tap on a row's download button to EpisodeListAdapter.showPaywall, which opens a new
 * PaywallDialog.
 */
package tv.velrinia.androidbeta.views.adapters.tablet;

import android.view.View;

class PaywallClickListener implements View.OnClickListener {
    final EpisodeListAdapter adapter;

    PaywallClickListener(EpisodeListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        adapter.showPaywall();
    }
}
