/*
 * Debounced ButterKnife click handler that starts account creation on the incorrect-account
 * fragment.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CreateAccountClickListener extends DebouncingOnClickListener {
  final UserIncorrectAccountFragment$$ViewBinder binder;
  final UserIncorrectAccountFragment fragment;

  CreateAccountClickListener(UserIncorrectAccountFragment$$ViewBinder binder, UserIncorrectAccountFragment fragment) {
    this.binder = binder;
    this.fragment = fragment;
  }

  @Override
  public void doClick(View v) {
    // The fragment's createAccount does the work; this only forwards clicks the debounce lets
    // through.
    fragment.createAccount();
  }
}
