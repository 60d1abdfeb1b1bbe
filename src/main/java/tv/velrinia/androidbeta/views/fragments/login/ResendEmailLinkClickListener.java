/*
 * Passes a click to UserEmailLinkFragment.resendEmailLink(). Butter Knife's
 * DebouncingOnClickListener ignores repeat clicks until it re-enables itself, so a burst of taps
 * sends one resend request.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ResendEmailLinkClickListener extends DebouncingOnClickListener {
    final UserEmailLinkFragment$$ViewBinder binder;
    final UserEmailLinkFragment fragment;

    ResendEmailLinkClickListener(UserEmailLinkFragment$$ViewBinder binder, UserEmailLinkFragment fragment) {
        this.binder = binder;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {
        this.fragment.resendEmailLink();
    }
}
