/*
 * Reacts to a SignUpVerifyPhoneStatus result for the email-link fragment through the ApiCallback
 * base. A registration status of 2 or 3 reloads the fragment via load(), and an error that carries
 * a ServiceError is shown as a fail notification.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import tv.velrinia.androidbeta.error.ServiceError;
import tv.velrinia.androidbeta.models.login.response.ApiError;
import tv.velrinia.androidbeta.models.login.signupverifyphone.SignUpVerifyPhoneStatus;
import tv.velrinia.androidbeta.network.ApiCallback;
import tv.velrinia.androidbeta.util2.ErrorMessages;

class SignUpVerifyPhoneCallback extends ApiCallback<SignUpVerifyPhoneStatus> {
    final UserEmailLinkFragment fragment;

    SignUpVerifyPhoneCallback(UserEmailLinkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onSuccess(SignUpVerifyPhoneStatus result) {
        int registrationStatus = result.getRegistration_status();
        // Any other status, such as 0 or 1, leaves the fragment unchanged.
        if(registrationStatus == 2 || registrationStatus == 3) {
            this.fragment.load();
        }
    }

    @Override
    protected void onError(boolean wasCancelled, ServiceError error) {
        // A null error produces no notification.
        if(error != null) {
            ApiError apiError = error.getApiError();
            if(this.fragment.listener != null) {
                this.fragment.listener.showFailNotification(ErrorMessages.messageFromApiError(this.fragment.context, apiError));
            }
        }
    }
}
