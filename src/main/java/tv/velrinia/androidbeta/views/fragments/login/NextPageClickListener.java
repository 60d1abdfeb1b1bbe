/*
 * Forwards a debounced tap on the verify-code screen to loadNextPage, the same method the
 * phone-verification callbacks call after a successful check.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class NextPageClickListener extends DebouncingOnClickListener {
  final UserVerifyCodeFragment$$ViewBinder binder;
  final UserVerifyCodeFragment fragment;

  NextPageClickListener(UserVerifyCodeFragment$$ViewBinder binder,
      UserVerifyCodeFragment fragment) {
    this.binder = binder;
    this.fragment = fragment;
  }

  @Override public void doClick(View view) {
    fragment.loadNextPage();
  }
}
