/*
 * Forwards a debounced tap on the verify-code screen to retryEnterOtp; repeated taps within one
 * dispatch collapse into a single call.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class RetryOtpClickListener extends DebouncingOnClickListener {
  final UserVerifyCodeFragment$$ViewBinder binder;
  final UserVerifyCodeFragment fragment;

  RetryOtpClickListener(UserVerifyCodeFragment$$ViewBinder binder,
      UserVerifyCodeFragment fragment) {
    this.binder = binder;
    this.fragment = fragment;
  }

  @Override public void doClick(View view) {
    fragment.retryEnterOtp();
  }
}
