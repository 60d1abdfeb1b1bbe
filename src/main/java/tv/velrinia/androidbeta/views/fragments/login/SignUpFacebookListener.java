/*
 * Debounced click handler that forwards a tap to loginEmailFacebook on the phone signup fragment
 * it was built with; taps in quick succession are dropped and the binder is only stored.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class SignUpFacebookListener extends DebouncingOnClickListener {
    final UserPhoneSignupFragment$$ViewBinder viewBinder;
    final UserPhoneSignupFragment fragment;

    SignUpFacebookListener(UserPhoneSignupFragment$$ViewBinder binder, UserPhoneSignupFragment fragment) {
        this.viewBinder = binder;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View p) {
        fragment.loginEmailFacebook();
    }
}
