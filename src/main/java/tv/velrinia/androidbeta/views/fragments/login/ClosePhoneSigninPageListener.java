/*
 * Debounced ButterKnife click handler that closes the phone sign-in fragment's page.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ClosePhoneSigninPageListener extends DebouncingOnClickListener {
  final UserPhoneSigninFragment$$ViewBinder binder;
  final UserPhoneSigninFragment fragment;

  ClosePhoneSigninPageListener(UserPhoneSigninFragment$$ViewBinder binder, UserPhoneSigninFragment fragment) {
    this.binder = binder;
    this.fragment = fragment;
  }

  @Override
  public void doClick(View v) {
    // Each click that passes the base class's debounce goes straight to closePage.
    fragment.closePage();
  }
}
