/*
 * Forwards a click to UserEmailLinkFragment.inputPassword(). As a Butter Knife
 * DebouncingOnClickListener it ignores further clicks until it re-enables itself, so a quick
 * double tap triggers one call.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class InputPasswordClickListener extends DebouncingOnClickListener {
    final UserEmailLinkFragment$$ViewBinder binder;
    final UserEmailLinkFragment fragment;

    InputPasswordClickListener(UserEmailLinkFragment$$ViewBinder binder, UserEmailLinkFragment fragment) {
        this.binder = binder;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {
        this.fragment.inputPassword();
    }
}
