/*
 * Maps a debounced tap on the verify-code screen to UserVerifyCodeFragment.closePage, the same
 * method CloseDialogClickListener calls, so both routes end the same way.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CloseVerifyClickListener extends DebouncingOnClickListener {
  final UserVerifyCodeFragment$$ViewBinder binder;
  final UserVerifyCodeFragment fragment;

  CloseVerifyClickListener(UserVerifyCodeFragment$$ViewBinder binder,
      UserVerifyCodeFragment fragment) {
    this.binder = binder;
    this.fragment = fragment;
  }

  @Override public void doClick(View view) {
    fragment.closePage();
  }
}
