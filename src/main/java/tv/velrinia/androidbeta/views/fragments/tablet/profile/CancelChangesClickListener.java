/*
 * Calls TabletProfileItemFragment.cancelChanges when its view is clicked. The ButterKnife
 * debouncing base suppresses rapid repeat taps, so one burst of taps cancels only once.
 */
package tv.velrinia.androidbeta.views.fragments.tablet.profile;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CancelChangesClickListener extends DebouncingOnClickListener {
    final TabletProfileItemFragment$$ViewBinder viewBinder;
    final TabletProfileItemFragment profileFragment;
    CancelChangesClickListener(TabletProfileItemFragment$$ViewBinder binder, TabletProfileItemFragment fragment) {
        this.viewBinder = binder;
        this.profileFragment = fragment;
    }

    @Override
    public void doClick(View view) {
        profileFragment.cancelChanges();
    }
}
