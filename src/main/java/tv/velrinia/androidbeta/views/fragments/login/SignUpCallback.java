/*
 * Retrofit callback for the signup request: when the server reports a successful code send, it
 * opens verification with the returned id and the fragment's waitingForOtp value, and on an HTTP
 * or transport failure it shows an error notification.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.velrinia.androidbeta.models.login.signupinit.Sending_status;
import tv.velrinia.androidbeta.models.login.signupinit.SignUpStatus;
import tv.velrinia.androidbeta.util2.ErrorMessages;

class SignUpCallback implements Callback<SignUpStatus> {
    final UserPhoneSignupFragment fragment;

    SignUpCallback(UserPhoneSignupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call<SignUpStatus> call, Response<SignUpStatus> response) {
        if(response.isSuccessful()) {
            SignUpStatus status = response.body();
            Sending_status sendingStatus = status.getSending_status();
            // A successful response with no sending status, or with a failed one, does nothing
            // here and shows no message.
            if(sendingStatus != null) {
                if(sendingStatus.getSuccess()) {
                    fragment.openSignUpVerify(status.getId(), fragment.waitingForOtp);
                }
            }
        } else {
            if(fragment.listener != null) { fragment.listener.showFailNotification(ErrorMessages.messageFromResponse(fragment.context, response.errorBody())); }
        }
    }

    @Override
    public void onFailure(Call<SignUpStatus> call, Throwable t) {
        // Transport failures are logged and shown as a connection message built from the
        // throwable's text.
        t.printStackTrace();
        if(fragment.listener != null) { fragment.listener.showFailNotification(ErrorMessages.connectionMessage(fragment.context, t.toString())); }
    }
}
