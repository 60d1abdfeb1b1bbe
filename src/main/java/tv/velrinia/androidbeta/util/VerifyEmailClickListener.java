/*
 * Handles the verify-email card's button. It sends a resend request with the card's email and
 * country and null for the other fields. The reply goes through a ProgressSubscriber to
 * popup.updateCallback.
 */
package tv.velrinia.androidbeta.util;

import android.view.View;

import tv.velrinia.androidbeta.models.AppConstants;
import tv.velrinia.androidbeta.models.login.signupinit.SignUpRequest;
import tv.velrinia.androidbeta.network.ProgressSubscriber;
import tv.velrinia.androidbeta.network.RetrofitClient;

class VerifyEmailClickListener implements View.OnClickListener {

    final ConciergePopup popup;
    final String email;
    final String country;

    VerifyEmailClickListener(ConciergePopup p, String e, String cty) {
        this.popup = p;
        email = e;
        country = cty;
    }

    @Override
    public void onClick(View view) {
        RetrofitClient.subscribeOtpResend(new ProgressSubscriber(popup.updateCallback, popup.context), AppConstants.deviceSignature, new SignUpRequest(email, null, null, country, null, null));
        // The popup is reported as not shown at once, without waiting for the reply. No dismiss
        // flag is set, so buildCard may offer this card again.
        if (popup.listener != null)
            popup.listener.onPopupVisibility(false, false, null);
    }
}
