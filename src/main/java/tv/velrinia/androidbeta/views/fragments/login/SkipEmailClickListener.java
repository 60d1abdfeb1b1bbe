/*
 * Passes a debounced tap on the add-email screen to that fragment's skipEmailHandler, with rapid
 * repeats collapsed into one call.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class SkipEmailClickListener extends DebouncingOnClickListener {
  final UserAddEmailFragment$$ViewBinder binder;
  final UserAddEmailFragment fragment;

  SkipEmailClickListener(UserAddEmailFragment$$ViewBinder binder,
      UserAddEmailFragment fragment) {
    this.binder = binder;
    this.fragment = fragment;
  }

  @Override public void doClick(View view) {
    fragment.skipEmailHandler();
  }
}
