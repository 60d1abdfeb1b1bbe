/*
 * Debounced click handler from the ButterKnife base class: doClick passes the tapped view straight
 * on to the activity's backInMainActivityClick, which decides what back means.
 */
package tv.velrinia.androidbeta.views.activity.tablet;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class BackClickListener extends DebouncingOnClickListener {
    final TabletMainActivity$$ViewBinder binder;
    final TabletMainActivity activity;

    BackClickListener(TabletMainActivity$$ViewBinder binder, TabletMainActivity activity) {
        this.binder = binder;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.backInMainActivityClick(view);
    }
}
