/*
 * Passes a click to UserEmailLoginFragment.login(). Butter Knife's debouncing base drops taps
 * arriving before it re-enables itself, so one burst of taps starts a single login.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class LoginClickListener extends DebouncingOnClickListener {
    final UserEmailLoginFragment$$ViewBinder binder;
    final UserEmailLoginFragment fragment;

    LoginClickListener(UserEmailLoginFragment$$ViewBinder binder, UserEmailLoginFragment fragment) {
        this.binder = binder;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {
        this.fragment.login();
    }
}
