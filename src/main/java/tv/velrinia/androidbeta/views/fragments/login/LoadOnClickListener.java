/*
 * Sends a click to UserEmailLinkFragment.load(). The Butter Knife debouncing base ignores taps
 * that arrive before it re-enables itself, so a rapid double tap loads once.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class LoadOnClickListener extends DebouncingOnClickListener {
    final UserEmailLinkFragment$$ViewBinder binder;
    final UserEmailLinkFragment fragment;

    LoadOnClickListener(UserEmailLinkFragment$$ViewBinder binder, UserEmailLinkFragment fragment) {
        this.binder = binder;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {
        this.fragment.load();
    }
}
