/*
 * Routes a debounced tap on the verify-code screen to sendCode, so rapid repeated taps trigger one
 * call.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class SendCodeClickListener extends DebouncingOnClickListener {
  final UserVerifyCodeFragment$$ViewBinder binder;
  final UserVerifyCodeFragment fragment;

  SendCodeClickListener(UserVerifyCodeFragment$$ViewBinder binder,
      UserVerifyCodeFragment fragment) {
    this.binder = binder;
    this.fragment = fragment;
  }

  @Override public void doClick(View view) {
    fragment.sendCode();
  }
}
