/*
 * Second debounced ButterKnife click handler on the incorrect-account fragment that closes the
 * page, doing the same as CloseAccountPageListener.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CloseAccountPageAltListener extends DebouncingOnClickListener {
  final UserIncorrectAccountFragment$$ViewBinder binder;
  final UserIncorrectAccountFragment fragment;

  CloseAccountPageAltListener(UserIncorrectAccountFragment$$ViewBinder binder, UserIncorrectAccountFragment fragment) {
    this.binder = binder;
    this.fragment = fragment;
  }

  @Override
  public void doClick(View v) {
    // Forwards each debounced click to closePage.
    fragment.closePage();
  }
}
