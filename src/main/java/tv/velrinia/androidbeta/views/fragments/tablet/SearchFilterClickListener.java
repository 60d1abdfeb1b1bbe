/*
 * Opens the filter page from the search screen: a debounced click on btnFilter calls the
 * fragment's openFilterPage.
 */
package tv.velrinia.androidbeta.views.fragments.tablet;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class SearchFilterClickListener extends DebouncingOnClickListener {
    final TabletSearchFragment$$ViewBinder binder;
    final TabletSearchFragment fragment;

    SearchFilterClickListener(TabletSearchFragment$$ViewBinder binder2, TabletSearchFragment target) {
        binder = binder2;
        fragment = target;
    }

    @Override
    public void doClick(View view) {
        // No state is taken from the clicked view.
        fragment.openFilterPage();
    }
}
