/*
 * For any dialog button, stops the running countdown, starts a new one from 30, then shows the
 * resend button.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.content.DialogInterface;

class ResendDialogClickListener implements DialogInterface.OnClickListener {
  final UserVerifyCodeFragment fragment;

  ResendDialogClickListener(UserVerifyCodeFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    fragment.stopCountdown();
    fragment.startCountdown(30);
    fragment.showResendButton();
  }
}
