/*
 * Closes the search page when the btnUp view is clicked, calling the same closePage that
 * SearchCancelClickListener calls for btnCancel.
 */
package tv.velrinia.androidbeta.views.fragments.tablet;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class SearchUpClickListener extends DebouncingOnClickListener {
    final TabletSearchFragment$$ViewBinder binder;
    final TabletSearchFragment fragment;

    SearchUpClickListener(TabletSearchFragment$$ViewBinder binder2, TabletSearchFragment target) {
        binder = binder2;
        fragment = target;
    }

    @Override
    public void doClick(View view) {
        // Debouncing in the base class runs before this call.
        fragment.closePage();
    }
}
