/*
 * Routes a click on its view to TabletProfileFragment.loadHistoryPage. The debouncing base class
 * from ButterKnife handles the raw click and suppresses quick repeats, so the history page is not
 * requested several times for one burst of taps.
 */
package tv.velrinia.androidbeta.views.fragments.tablet;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/***********************************************/
///HISTORY ClickListener
/***********************************************/
class HistoryPageClickListener extends DebouncingOnClickListener {
    final TabletProfileFragment$$ViewBinder viewBinder;
    final TabletProfileFragment profileFragment;
    HistoryPageClickListener(TabletProfileFragment$$ViewBinder binder, TabletProfileFragment fragment) {
        this.viewBinder = binder;
        this.profileFragment = fragment;
    }

    @Override
    public void doClick(View view) {
        profileFragment.loadHistoryPage();
    }
}
