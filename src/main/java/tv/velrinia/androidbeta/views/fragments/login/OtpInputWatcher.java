/*
 * Reacts to each edit of the verify-code field: it removes queued handler messages with what 100,
 * hides the countdown, then updates the controls according to the length of the input.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.view.View;

import tv.velrinia.androidbeta.views.view.TextChangeListener;
import tv.velrinia.androidbetaapp.R;

class OtpInputWatcher implements TextChangeListener {
  final UserVerifyCodeFragment fragment;

  OtpInputWatcher(UserVerifyCodeFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onValueChanged(String value) {
    fragment.handler.removeMessages(100);
    fragment.countdown.setVisibility(View.INVISIBLE);
    // Exactly 6 characters enables the next control at full opacity; more than 6 changes nothing.
    if (value.length() == 6) {
      fragment.next.setEnabled(true);
      fragment.next.setAlpha(1.0f);
    } else if (value.length() < 6) {
      // After a wrong code, the first shorter edit restores the default look and empties the
      // field; state becomes NORMAL before clearText, so any change event caused by clearing skips
      // this branch.
      if (fragment.state == OtpInputState.WRONG) {
        fragment.verifyComplete.setVisibility(View.GONE);
        fragment.incorrectCode.setVisibility(View.GONE);
        fragment.next.setVisibility(View.VISIBLE);
        fragment.next.setEnabled(false);
        fragment.next.setAlpha(0.3f);
        fragment.otpInput.setTextColor(
            fragment.getResources().getColor(R.color.white));
        fragment.state = OtpInputState.NORMAL;
        fragment.otpInput.clearText();
      }
    }
  }
}
