/*
 * Debounced ButterKnife click handler that continues phone login on the phone sign-in fragment.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ProceedPhoneLoginListener extends DebouncingOnClickListener {
  final UserPhoneSigninFragment$$ViewBinder binder;
  final UserPhoneSigninFragment fragment;

  ProceedPhoneLoginListener(UserPhoneSigninFragment$$ViewBinder binder, UserPhoneSigninFragment fragment) {
    this.binder = binder;
    this.fragment = fragment;
  }

  @Override
  public void doClick(View v) {
    // Each click that passes the base class's debounce calls proceedPhoneLogin.
    fragment.proceedPhoneLogin();
  }
}
