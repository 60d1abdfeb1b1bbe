/*
 * Handles the Retrofit response to a sign-in status request. API errors in the body, HTTP failures
 * and network failures each become a message for fragment.listener, shown only when a listener is
 * set. A clean response may be saved to secure preferences, is always placed in
 * AppConstants.signInStatus, and then starts the session.
 */
package tv.velrinia.androidbeta.views.fragments;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.velrinia.androidbeta.models.AppConstants;
import tv.velrinia.androidbeta.models.login.response.Errors;
import tv.velrinia.androidbeta.models.login.signininit.SignInStatus;
import tv.velrinia.androidbeta.util.SessionManager;
import tv.velrinia.androidbeta.util2.ErrorMessages;
import tv.velrinia.androidbeta.util2.PrefsHelper;
import tv.velrinia.androidbetaapp.R;

class SignInCallback implements Callback<SignInStatus> {

    final DiscoverFragment fragment;

    SignInCallback(DiscoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call<SignInStatus> call, Response<SignInStatus> response) {
        if (response.isSuccessful()) {
            SignInStatus signInStatus = response.body();

            Errors[] errors = signInStatus.getErrors();
            // A successful HTTP response can still carry API errors; these skip the session start.
            if (errors != null) {
                String message =
                        ErrorMessages.messageForErrors(fragment.context, errors);

                if (fragment.listener != null) {
                    fragment.listener.showMessage(message);
                }
            } else {
                int status = signInStatus.getRegistration_status();

                // If registration status has changed store the new sign-in status
                if (SessionManager.getSignInStatus(fragment.context) != null
                        && status != SessionManager.getSignInStatus(fragment.context)
                            .getRegistration_status() && status > 0) {
                    String signInStatusJson = new com.google.gson.Gson().toJson(signInStatus);

                    PrefsHelper.setSecureString(fragment.context,
                            fragment.getString(R.string.keySignInStatus), signInStatusJson);
                }

                // This runs whether or not the status was saved above.
                AppConstants.signInStatus = signInStatus;

                fragment.startSession();
            }
        } else {
            // A non-2xx response builds its message from the error body.
            if (fragment.listener != null) {
                fragment.listener.showMessage(
                        ErrorMessages.messageFromResponse(fragment.context,
                                response.errorBody()));
            }
        }
    }

    @Override
    public void onFailure(Call<SignInStatus> call, Throwable t) {
        // onFailure runs when the call could not complete, such as a network error, so the
        // throwable's text becomes the connection message.
        t.printStackTrace();
        if (fragment.listener != null) {
            fragment.listener.showMessage(
                    ErrorMessages.connectionMessage(fragment.context, t.toString()));
        }
    }
}
