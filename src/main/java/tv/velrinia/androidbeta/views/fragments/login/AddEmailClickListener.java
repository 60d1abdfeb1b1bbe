/*
 * Routes a debounced tap on the add-email screen to UserAddEmailFragment.addEmail, so a quick
 * burst of taps results in a single call.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class AddEmailClickListener extends DebouncingOnClickListener {
  final UserAddEmailFragment$$ViewBinder binder;
  final UserAddEmailFragment fragment;

  AddEmailClickListener(UserAddEmailFragment$$ViewBinder binder,
      UserAddEmailFragment fragment) {
    this.binder = binder;
    this.fragment = fragment;
  }

  /**
   * The tapped view is ignored; the target fragment is fixed at construction.
   */
  @Override public void doClick(View view) {
    fragment.addEmail();
  }
}
