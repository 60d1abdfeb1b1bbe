/*
 * Processes the reply to a sign-in request from the email-link fragment, which may carry email,
 * password and Facebook credentials. A successful body with errors becomes a fail notification.
 * Without errors, registration_status and sending_status decide between showing email
 * verification, doing nothing further, or saving the sign-in status and navigating on. An
 * unsuccessful reply clears the stored token and status, logs out of Facebook when Facebook
 * credentials were given, and shows the server's message.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.text.TextUtils;

import com.facebook.login.LoginManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.velrinia.androidbeta.models.AppConstants;
import tv.velrinia.androidbeta.models.login.response.Errors;
import tv.velrinia.androidbeta.models.login.signininit.SignInStatus;
import tv.velrinia.androidbeta.models.login.signupinit.Sending_status;
import tv.velrinia.androidbeta.util.SessionManager;
import tv.velrinia.androidbeta.util2.ErrorMessages;
import tv.velrinia.androidbeta.util2.PrefsHelper;
import tv.velrinia.androidbetaapp.R;

class SignInCallback implements Callback<SignInStatus> {
    final String email;
    final UserEmailLinkFragment fragment;
    final String facebookEmail;
    final String facebookToken;
    final String facebookUserId;
    final String password;

    SignInCallback(UserEmailLinkFragment fragment, String facebookUserId, String facebookToken, String facebookEmail, String password, String email) {
        this.fragment = fragment;
        this.facebookUserId = facebookUserId;
        this.facebookToken = facebookToken;
        this.facebookEmail = facebookEmail;
        this.password = password;
        this.email = email;
    }

    @Override
    public void onResponse(Call<SignInStatus> call, Response<SignInStatus> response) {
        // showVerification starts true and is cleared when the sending status reports success
        // or the Facebook path runs. openOnBoarding is set by the Facebook path, or by any status other than the
        // email-link case.
        boolean showVerification = true;
        boolean openOnBoarding = false;
        if(response.isSuccessful()) {
            SignInStatus result = response.body();
            // The token goes into AppConstants and secure prefs before errors are checked, so it
            // is written even when the body carries errors.
            String token = AppConstants.accessToken = result.getToken();
            PrefsHelper.setSecureString(this.fragment.context, this.fragment.context.getString(R.string.keyToken), AppConstants.accessToken);
            Errors[] errors = result.getErrors();
            if(errors != null) {
                String message = "";
                int i = 0;
                while(i < errors.length) {
                    // Messages are joined with no separator, so any spacing must come from
                    // messageForError.
                    message = message + ErrorMessages.messageForError(this.fragment.context, errors[i]);
                    i++;
                }

                if(this.fragment.listener != null) {
                    this.fragment.listener.setProgressVisible(false);
                    this.fragment.listener.showFailNotification(message);
                }
            }
            else {
                // Status 0 is handled by the sending-status and Facebook checks below; any other
                // value is handled by the password and email check.
                int registrationStatus = result.getRegistration_status();
                if(registrationStatus == 0) {
                    Sending_status sendingStatus = result.getSending_status();
                    if(sendingStatus != null) {
                        if(sendingStatus.getSuccess()) {
                            // For example, success with type "email" shows verification here.
                            // Success with any other type clears the flag without showing anything
                            // or navigating, so the fragment stays as it is. A non-successful
                            // sending status leaves the flag set, and verification is shown below.
                            if(sendingStatus.getType().equals("email")) {
                                this.fragment.showEmailVerification();
                                showVerification = false;
                            }
                            else {
                                showVerification = false;
                            }
                        }
                    }
                    else {
                        // With sending_status null, verification is skipped only when all three
                        // Facebook values are non-empty. Onboarding then needs a token,
                        // from_facebook true and a Facebook entry in basic; otherwise the Facebook
                        // session is logged out.
                        if(!TextUtils.isEmpty(this.facebookUserId) && !TextUtils.isEmpty(this.facebookToken) && !TextUtils.isEmpty(this.facebookEmail)) {
                            showVerification = false;
                            if((token != null) && (result.getFrom_facebook()) && (result.getBasic() != null) && (result.getBasic().getFacebook() != null)) {
                                openOnBoarding = true;
                            }
                            else {
                                LoginManager.getInstance().logOut();
                                if(this.fragment.listener != null) {
                                    this.fragment.listener.showFailNotification("Facebook login failed. Log out from facebook.");
                                }
                            }
                        }
                    }
                    if(showVerification) {
                        this.fragment.showEmailVerification();
                    }
                }
                else {
                    // For example, status 1 with an empty password and an email shows
                    // verification, while status 1 with a password, or status 2, goes to
                    // onboarding.
                    if((registrationStatus == 1) && (TextUtils.isEmpty(this.password)) && (!TextUtils.isEmpty(this.email))) {
                        this.fragment.showEmailVerification();
                    }
                    else {
                        openOnBoarding = true;
                    }
                }

                if(openOnBoarding) {
                    // The whole result is stored as JSON under keySignInStatus and kept in
                    // AppConstants before navigating, and its Evergent data is saved through
                    // SessionManager.
                    com.google.gson.Gson gson = new com.google.gson.Gson();
                    String jsonString = gson.toJson(result);
                    PrefsHelper.setSecureString(this.fragment.context, this.fragment.context.getString(R.string.keySignInStatus), jsonString);
                    AppConstants.signInStatus = result;
                    SessionManager.storeEvergentData(this.fragment.context, result.getEvergent());

                    this.fragment.navigateToNextScreen();
                }
            }
        }
        else {
            // Both stored values are blanked so no earlier session's token or status survives a
            // rejected sign-in.
            PrefsHelper.setSecureString(this.fragment.context, this.fragment.context.getString(R.string.keyToken), "");
            PrefsHelper.setSecureString(this.fragment.context, this.fragment.context.getString(R.string.keySignInStatus), "");
            if((!TextUtils.isEmpty(this.facebookUserId)) && (!TextUtils.isEmpty(this.facebookToken)) && (!TextUtils.isEmpty(this.facebookEmail))) {
                LoginManager.getInstance().logOut();
            }

            if(this.fragment.listener != null) {
                this.fragment.listener.setProgressVisible(false);
            }

            if(this.fragment.listener != null) {
                this.fragment.listener.showFailNotification(ErrorMessages.messageFromResponse(this.fragment.context, response.errorBody()));
            }
        }
    }

    @Override
    public void onFailure(Call<SignInStatus> call, Throwable throwable) {
        // Unlike the unsuccessful-response path, this leaves the progress indicator and the stored
        // prefs unchanged.
        throwable.printStackTrace();
        if(this.fragment.listener != null) {
            this.fragment.listener.showFailNotification(ErrorMessages.connectionMessage(this.fragment.context, throwable.toString()));
        }
    }
}
