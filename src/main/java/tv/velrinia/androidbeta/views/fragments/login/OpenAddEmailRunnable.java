/*
 * Opens the add-email screen as a step launched from the confirm-email fragment.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.support.v4.app.Fragment;

class OpenAddEmailRunnable implements Runnable {
  final UserConfirmEmailFragment fragment;

  OpenAddEmailRunnable(UserConfirmEmailFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void run() {
    Fragment addEmailFragment = new UserAddEmailFragment();
    // The target fragment, with request code 0, lets getTargetFragment in the new fragment return
    // the confirm-email fragment.
    addEmailFragment.setTargetFragment(fragment, 0);
    fragment.listener.onFragmentCallback(addEmailFragment, false);
  }
}
