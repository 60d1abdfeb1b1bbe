/*
 * Dialog button handler that only records analytics: a page_load_signup event, created with true,
 * with source page_load_otp and behavior SIGNUP, tracked through AnalyticsHelper with its
 * identified value. The fragment is left unchanged.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.content.DialogInterface;

import tv.velrinia.androidbeta.models.AnalyticsEvent;
import tv.velrinia.androidbeta.util2.AnalyticsHelper;

class SignUpDialogTrackListener implements DialogInterface.OnClickListener {
    final UserPhoneSignupFragment fragment;

    SignUpDialogTrackListener(UserPhoneSignupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface v, int which) {
        AnalyticsEvent event = new AnalyticsEvent("page_load_signup", true);
        event.setSource("page_load_otp");
        event.setBehavior("SIGNUP");
        AnalyticsHelper.trackEvent(event, AnalyticsHelper.identified);
    }
}
