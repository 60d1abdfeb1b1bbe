/*
 * Sends a debounced tap on the verify-code screen to requestOTP, so one burst of taps produces a
 * single call.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class RequestOtpClickListener extends DebouncingOnClickListener {
  final UserVerifyCodeFragment$$ViewBinder binder;
  final UserVerifyCodeFragment fragment;

  RequestOtpClickListener(UserVerifyCodeFragment$$ViewBinder binder,
      UserVerifyCodeFragment fragment) {
    this.binder = binder;
    this.fragment = fragment;
  }

  @Override public void doClick(View view) {
    fragment.requestOTP();
  }
}
