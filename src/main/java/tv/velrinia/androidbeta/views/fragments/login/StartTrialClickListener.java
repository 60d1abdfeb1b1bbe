/*
 * Sends a debounced tap on the confirm-email screen to startTrialHandler, collapsing rapid
 * repeated taps into one call.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class StartTrialClickListener extends DebouncingOnClickListener {
  final UserConfirmEmailFragment$$ViewBinder binder;
  final UserConfirmEmailFragment fragment;

  StartTrialClickListener(UserConfirmEmailFragment$$ViewBinder binder,
      UserConfirmEmailFragment fragment) {
    this.binder = binder;
    this.fragment = fragment;
  }

  @Override public void doClick(View view) {
    fragment.startTrialHandler();
  }
}
