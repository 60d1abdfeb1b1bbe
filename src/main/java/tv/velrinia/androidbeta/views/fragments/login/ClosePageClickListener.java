/*
 * Forwards a click to the login fragment's closePage(). Butter Knife's DebouncingOnClickListener
 * drops repeat clicks until it re-enables itself, so a quick burst of taps closes the page once.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ClosePageClickListener extends DebouncingOnClickListener {
    final UserEmailLoginFragment$$ViewBinder binder;
    final UserEmailLoginFragment fragment;

    ClosePageClickListener(UserEmailLoginFragment$$ViewBinder binder, UserEmailLoginFragment fragment) {
        this.binder = binder;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {
        this.fragment.closePage();
    }
}
