/*
 * Forwards a debounced tap on the e-mail link screen to UserEmailLinkFragment.closePage, so a
 * double tap calls closePage once rather than twice.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CloseEmailLinkClickListener extends DebouncingOnClickListener {
  final UserEmailLinkFragment$$ViewBinder binder;
  final UserEmailLinkFragment fragment;

  CloseEmailLinkClickListener(UserEmailLinkFragment$$ViewBinder binder,
      UserEmailLinkFragment fragment) {
    this.binder = binder;
    this.fragment = fragment;
  }

  @Override public void doClick(View view) {
    fragment.closePage();
  }
}
