/*
 * Debounced ButterKnife click handler that opens the mobile login page from the phone sign-in
 * fragment.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class LoadMobileLoginPageListener extends DebouncingOnClickListener {
  final UserPhoneSigninFragment$$ViewBinder binder;
  final UserPhoneSigninFragment fragment;

  LoadMobileLoginPageListener(UserPhoneSigninFragment$$ViewBinder binder, UserPhoneSigninFragment fragment) {
    this.binder = binder;
    this.fragment = fragment;
  }

  @Override
  public void doClick(View v) {
    // Each click that passes the debounce calls loadMobileLoginPage.
    fragment.loadMobileLoginPage();
  }
}
