/*
 * Debounced ButterKnife click handler that tells the add-email fragment to clear its email text.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ClearAddEmailTextListener extends DebouncingOnClickListener {
  final UserAddEmailFragment$$ViewBinder binder;
  final UserAddEmailFragment fragment;

  ClearAddEmailTextListener(UserAddEmailFragment$$ViewBinder binder, UserAddEmailFragment fragment) {
    this.binder = binder;
    this.fragment = fragment;
  }

  @Override
  public void doClick(View v) {
    // Only clicks that pass the base class's debounce reach this call.
    fragment.clearEmailText();
  }
}
