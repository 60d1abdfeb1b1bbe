/*
 * Debounced click handler that forwards a tap to closePage on the add-email fragment it was built
 * with, so taps in quick succession are dropped.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class AddEmailCloseListener extends DebouncingOnClickListener {
    final UserAddEmailFragment$$ViewBinder viewBinder;
    final UserAddEmailFragment fragment;

    AddEmailCloseListener(UserAddEmailFragment$$ViewBinder binder, UserAddEmailFragment fragment) {
        this.viewBinder = binder;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View p) {
        fragment.closePage();
    }
}
