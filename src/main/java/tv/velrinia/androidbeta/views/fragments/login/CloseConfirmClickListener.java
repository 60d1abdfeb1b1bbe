/*
 * Turns a debounced tap on the confirm-email screen into UserConfirmEmailFragment.closePage;
 * ButterKnife's base class drops taps that arrive before the previous one has finished
 * dispatching.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class CloseConfirmClickListener extends DebouncingOnClickListener {
  final UserConfirmEmailFragment$$ViewBinder binder;
  final UserConfirmEmailFragment fragment;

  CloseConfirmClickListener(UserConfirmEmailFragment$$ViewBinder binder,
      UserConfirmEmailFragment fragment) {
    this.binder = binder;
    this.fragment = fragment;
  }

  @Override public void doClick(View view) {
    fragment.closePage();
  }
}
