/*
 * Sends a click on the clear-all button to TabletProfileItemFragment.clearAllitem. Rapid repeat
 * taps are suppressed by the DebouncingOnClickListener base from ButterKnife.
 */
package tv.velrinia.androidbeta.views.fragments.tablet.profile;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ClearAllClickListener extends DebouncingOnClickListener {
    final TabletProfileItemFragment$$ViewBinder viewBinder;
    final TabletProfileItemFragment profileFragment;
    ClearAllClickListener(TabletProfileItemFragment$$ViewBinder binder, TabletProfileItemFragment fragment) {
        this.viewBinder = binder;
        this.profileFragment = fragment;
    }

    @Override
    public void doClick(View view) {
        profileFragment.clearAllitem();
    }
}
