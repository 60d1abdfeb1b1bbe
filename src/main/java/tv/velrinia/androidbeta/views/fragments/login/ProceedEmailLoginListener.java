/*
 * Debounced ButterKnife click handler that continues email login on the phone sign-in fragment.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ProceedEmailLoginListener extends DebouncingOnClickListener {
  final UserPhoneSigninFragment$$ViewBinder binder;
  final UserPhoneSigninFragment fragment;

  ProceedEmailLoginListener(UserPhoneSigninFragment$$ViewBinder binder, UserPhoneSigninFragment fragment) {
    this.binder = binder;
    this.fragment = fragment;
  }

  @Override
  public void doClick(View v) {
    // Each click that passes the base class's debounce calls proceedEmailLogin.
    fragment.proceedEmailLogin();
  }
}
