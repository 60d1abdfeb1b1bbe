/*
 * Debounced click handler that forwards a tap to closePage on the phone signup fragment it was
 * built with; taps in quick succession are dropped and the binder is only stored.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class SignUpCloseListener extends DebouncingOnClickListener {
    final UserPhoneSignupFragment$$ViewBinder viewBinder;
    final UserPhoneSignupFragment fragment;

    SignUpCloseListener(UserPhoneSignupFragment$$ViewBinder binder, UserPhoneSignupFragment fragment) {
        this.viewBinder = binder;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View p) {
        fragment.closePage();
    }
}
