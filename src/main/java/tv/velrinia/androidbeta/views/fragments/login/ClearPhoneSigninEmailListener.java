/*
 * Debounced ButterKnife click handler that clears the email text on the phone sign-in fragment.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ClearPhoneSigninEmailListener extends DebouncingOnClickListener {
  final UserPhoneSigninFragment$$ViewBinder binder;
  final UserPhoneSigninFragment fragment;

  ClearPhoneSigninEmailListener(UserPhoneSigninFragment$$ViewBinder binder, UserPhoneSigninFragment fragment) {
    this.binder = binder;
    this.fragment = fragment;
  }

  @Override
  public void doClick(View v) {
    // Forwards each click that passes the base class's debounce straight to the fragment.
    fragment.clearEmailText();
  }
}
