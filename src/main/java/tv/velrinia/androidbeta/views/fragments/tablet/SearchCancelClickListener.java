/*
 * Routes a click on the search screen's btnCancel view to the fragment's closePage;
 * SearchUpClickListener routes btnUp to the same method.
 */
package tv.velrinia.androidbeta.views.fragments.tablet;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class SearchCancelClickListener extends DebouncingOnClickListener {
    final TabletSearchFragment$$ViewBinder binder;
    final TabletSearchFragment fragment;

    SearchCancelClickListener(TabletSearchFragment$$ViewBinder binder2, TabletSearchFragment target) {
        binder = binder2;
        fragment = target;
    }

    @Override
    public void doClick(View view) {
        // Nothing is read from the clicked view; only the fragment is acted on.
        fragment.closePage();
    }
}
