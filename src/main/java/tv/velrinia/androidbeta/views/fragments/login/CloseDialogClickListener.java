/*
 * Calls closePage on the verify-code fragment when a dialog button wired to this listener is
 * pressed, whichever button index arrives in which.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.content.DialogInterface;

class CloseDialogClickListener implements DialogInterface.OnClickListener {
  final UserVerifyCodeFragment fragment;

  CloseDialogClickListener(UserVerifyCodeFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    fragment.closePage();
  }
}
