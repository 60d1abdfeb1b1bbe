/*
 * Passes a debounced tap on the confirm-email screen to skipEmailHandler; SkipEmailClickListener
 * does the same for the add-email fragment.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class SkipConfirmEmailClickListener extends DebouncingOnClickListener {
  final UserConfirmEmailFragment$$ViewBinder binder;
  final UserConfirmEmailFragment fragment;

  SkipConfirmEmailClickListener(UserConfirmEmailFragment$$ViewBinder binder,
      UserConfirmEmailFragment fragment) {
    this.binder = binder;
    this.fragment = fragment;
  }

  @Override public void doClick(View view) {
    fragment.skipEmailHandler();
  }
}
