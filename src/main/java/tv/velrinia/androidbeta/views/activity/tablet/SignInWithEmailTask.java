/*
 * Runs on the UI thread when a registration deep link carries an e-mail. It merges the link's
 * account data and country into app state, then signs in with the e-mail alone.
 */
package tv.velrinia.androidbeta.views.activity.tablet;

import android.text.TextUtils;

import tv.velrinia.androidbeta.models.AppConstants;
import tv.velrinia.androidbeta.models.login.signininit.SignInStatus;
import tv.velrinia.androidbeta.models.login.signupverifyphone.Evergent;
import tv.velrinia.androidbeta.util.SessionManager;

class SignInWithEmailTask implements Runnable {
    final DeepLinkCallback deepLinkCallback;

    SignInWithEmailTask(DeepLinkCallback deepLinkCallback) {
        this.deepLinkCallback = deepLinkCallback;
    }

    @Override
    public void run() {
        Evergent evergent = deepLinkCallback.activity.branchParam.getEvergent();
        // The link's getEvergent value is copied onto the stored sign-in status only when both
        // exist; otherwise it is dropped.
        if (evergent != null) {
            SignInStatus signInStatus = SessionManager.getSignInStatus(deepLinkCallback.activity.context);
            if (signInStatus != null) {
                signInStatus.setEvergent(evergent);
            }
        }

        if (!TextUtils.isEmpty(deepLinkCallback.activity.branchParam.getCountry())) {
            // The country is trimmed, so " US " becomes "US"; an empty link country keeps the
            // previous AppConstants.country, which is then sent with the request.
            AppConstants.country = deepLinkCallback.activity.branchParam.getCountry().trim();
        }

        deepLinkCallback.activity.signInWithCredentials(deepLinkCallback.activity.branchParam.getEmail(),
                null, null, AppConstants.country, null, null);
    }
}
