/*
 * Implements the imported d_2 listener for the verify-code screen: callback a does nothing, and
 * callback b passes sms.b() to fillOtpFromSms.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import com.tuenti.smsradar.b_2;
import com.tuenti.smsradar.d_2;

class SmsReceiverListener implements d_2 {
  final UserVerifyCodeFragment fragment;

  SmsReceiverListener(UserVerifyCodeFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void a(b_2 sms) {
  }

  @Override public void b(b_2 sms) {
    // sms.b() is forwarded only when the message is non-null and sms.a() equals the fixed string.
    if (sms != null && sms.a().equals("HOOQTV")) {
      fragment.fillOtpFromSms(sms.b());
    }
  }
}
