/*
 * Debounced ButterKnife click handler on the incorrect-account fragment that asks it to clear its
 * fragment stack.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ClearFragmentStackClickListener extends DebouncingOnClickListener {
  final UserIncorrectAccountFragment$$ViewBinder binder;
  final UserIncorrectAccountFragment fragment;

  ClearFragmentStackClickListener(UserIncorrectAccountFragment$$ViewBinder binder, UserIncorrectAccountFragment fragment) {
    this.binder = binder;
    this.fragment = fragment;
  }

  @Override
  public void doClick(View v) {
    // All stack handling lives in the fragment; this only forwards each click that passes the
    // debounce.
    fragment.clearFragmentStack();
  }
}
