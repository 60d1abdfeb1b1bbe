/*
 * Debounced ButterKnife click handler that closes the incorrect-account fragment's page.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CloseAccountPageListener extends DebouncingOnClickListener {
  final UserIncorrectAccountFragment$$ViewBinder binder;
  final UserIncorrectAccountFragment fragment;

  CloseAccountPageListener(UserIncorrectAccountFragment$$ViewBinder binder, UserIncorrectAccountFragment fragment) {
    this.binder = binder;
    this.fragment = fragment;
  }

  @Override
  public void doClick(View v) {
    // Same call as CloseAccountPageAltListener, so either listener closes the page the same way.
    fragment.closePage();
  }
}
