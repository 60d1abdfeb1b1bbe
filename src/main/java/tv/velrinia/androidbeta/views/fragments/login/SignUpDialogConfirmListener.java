/*
 * Dialog button handler that resets the signup fragment's state and then starts signup again, in
 * that order, so the new attempt begins from cleared state.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.content.DialogInterface;

class SignUpDialogConfirmListener implements DialogInterface.OnClickListener {
    final UserPhoneSignupFragment fragment;

    SignUpDialogConfirmListener(UserPhoneSignupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface v, int which) {
        fragment.resetSignUpState();
        fragment.startSignUp();
    }
}
