/*
 * Debounced click handler from the ButterKnife base class that ignores the tapped view and asks
 * the activity to load the profile page.
 */
package tv.velrinia.androidbeta.views.activity.tablet;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ProfileClickListener extends DebouncingOnClickListener {
    final TabletMainActivity$$ViewBinder binder;
    final TabletMainActivity activity;

    ProfileClickListener(TabletMainActivity$$ViewBinder binder, TabletMainActivity activity) {
        this.binder = binder;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.loadProfilePage();
    }
}
