/*
 * Retrofit callback for a sign-in request that stores the returned token, shows server errors,
 * decides whether a verification code must be sent by SMS or email, and otherwise saves the
 * sign-in status and posts message 102 to the fragment's handler. The credentials it was built
 * with choose which follow-up sign-in to try when a code cannot be sent. On a response or a
 * failure, a runnable posted one second later clears the fragment's signInInProgress flag.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.os.Handler;
import android.text.TextUtils;

import com.facebook.login.LoginManager;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.velrinia.androidbeta.models.AppConstants;
import tv.velrinia.androidbeta.models.login.response.Errors;
import tv.velrinia.androidbeta.models.login.signininit.Basic;
import tv.velrinia.androidbeta.models.login.signininit.SignInStatus;
import tv.velrinia.androidbeta.models.login.signupinit.Sending_status;
import tv.velrinia.androidbeta.util.SessionManager;
import tv.velrinia.androidbeta.util2.ErrorMessages;
import tv.velrinia.androidbeta.util2.PrefsHelper;
import tv.velrinia.androidbetaapp.R;

class PhoneSignInCallback implements Callback<SignInStatus> {
    final UserPhoneSigninFragment fragment;
    /**
     * Credentials from the request; which ones are non-empty tells the sign-in route used: email
     * with password, mobile number with Facebook id, or Facebook id, token and email.
     */
    final String email;
    final String mobileNo;
    final String facebookId;
    final String facebookToken;
    final String facebookEmail;
    final String password;

    PhoneSignInCallback(UserPhoneSigninFragment fragment, String email, String mobileNo, String facebookId, String facebookToken, String facebookEmail, String password) {
        this.fragment = fragment;
        this.email = email;
        this.mobileNo = mobileNo;
        this.facebookId = facebookId;
        this.facebookToken = facebookToken;
        this.facebookEmail = facebookEmail;
        this.password = password;
    }

    @Override
    public void onResponse(Call<SignInStatus> call, Response<SignInStatus> response) {
        // Starts true and is cleared by each branch that leaves the user needing a code or not
        // signed in; only while it stays true does the non-error path persist the status and send
        // message 102.
        boolean isSignedIn = true;
        if(response.isSuccessful()) {
            SignInStatus status = response.body();
            String token = status.getToken();
            // The token is saved to AppConstants and secure prefs before errors are checked, so a
            // response carrying errors still leaves its token stored.
            AppConstants.accessToken = token;
            PrefsHelper.setSecureString(fragment.context, fragment.context.getString(R.string.keyToken), AppConstants.accessToken);

            Errors[] errors = status.getErrors();
            // A non-null errors array ends handling here: the errors become one notification text
            // and no status is stored.
            if(errors != null) {
                String error = ErrorMessages.messageForErrors(fragment.context, errors);
                if(fragment.listener != null) { fragment.listener.setProgressVisible(false); }
                if(fragment.listener != null) { fragment.listener.showFailNotification(error); }
            }
            else {
                int regStatus = status.getRegistration_status();
                Sending_status sendingStatus = status.getSending_status();
                Basic basic = status.getBasic();
                // The fragment's country is replaced only by a non-empty value from the response,
                // so a blank one keeps the earlier value.
                if(basic != null && !TextUtils.isEmpty(basic.getCountry())) {
                    fragment.country = basic.getCountry();
                }

                // The checks run in order and the first match wins: registration status 0, or a
                // null token with a successful sending status, needs a code without picking a
                // channel; status 1 with only a mobile number picks email; status 2 with only an
                // email picks SMS. Example: regStatus 1, empty email and a mobile number give
                // sendEmailCode true.
                boolean sendCodeRequired = false;
                boolean sendMobileCode = false;
                boolean sendEmailCode = false;
                if(regStatus == 0) {
                    sendCodeRequired = true;
                    sendMobileCode = false;
                    sendEmailCode = false;
                } else if(token == null && sendingStatus != null && sendingStatus.getSuccess()) {
                    sendCodeRequired = true;
                    sendMobileCode = false;
                    sendEmailCode = false;
                } else if(regStatus == 1 && TextUtils.isEmpty(email) && !TextUtils.isEmpty(mobileNo)) {
                    sendCodeRequired = true;
                    sendMobileCode = false;
                    sendEmailCode = true;
                } else if(regStatus == 2 && TextUtils.isEmpty(mobileNo) && !TextUtils.isEmpty(email)) {
                    sendCodeRequired = true;
                    sendMobileCode = true;
                    sendEmailCode = false;
                }
                if(sendCodeRequired) {
                    boolean performSignIn = false;
                    // When the server reports a sending status, its type decides the channel and
                    // the local flags are ignored; a failed send falls back to a new sign-in.
                    if(sendingStatus != null) {
                        isSignedIn = false;
                        if(sendingStatus.getSuccess()) {
                            if(sendingStatus.getType().equals("sms")) {
                                fragment.sendSmsCode(fragment.country);
                            } else if(sendingStatus.getType().equals("email")) {
                                fragment.sendEmailCode();
                            }
                        } else {
                            performSignIn = true;
                        }
                    } else {
                        // Set before the branches below, so the fallback sign-in runs whichever of
                        // them is taken, the Facebook one included.
                        performSignIn = true;
                        if(sendEmailCode) {
                            fragment.sendEmailCode();
                            isSignedIn = false;
                        } else if(sendMobileCode) {
                            fragment.sendSmsCode(fragment.country);
                            isSignedIn = false;
                        } else if(!TextUtils.isEmpty(facebookId) && !TextUtils.isEmpty(facebookToken) && !TextUtils.isEmpty(facebookEmail)) {
                            if(token != null && status.getFrom_facebook() && status.getBasic() != null && status.getBasic().getFacebook() != null) {
                                // signed in through Facebook, nothing to undo
                            } else {
                                isSignedIn = false;
                                LoginManager.getInstance().logOut();
                                if (fragment.listener != null) {
                                    fragment.listener.showFailNotification("Facebook login failed. Log out from facebook.");
                                }
                            }
                        } else {
                            isSignedIn = false;
                        }
                    }

                    // Email with password is tried first, then mobile number with Facebook id;
                    // with neither pair no sign-in is retried.
                    if(performSignIn) {
                        if(!TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)) {
                            fragment.performSignIn(email, password, null, null);
                        } else if(!TextUtils.isEmpty(mobileNo) && !TextUtils.isEmpty(facebookId)) {
                            fragment.performSignIn(null, null, mobileNo, facebookId);
                        }
                    }
                }

                if(isSignedIn) {
                    // The whole status is serialized with Gson into secure prefs and also kept in
                    // AppConstants, with its evergent data stored through SessionManager.
                    String strSignInStatus = (new Gson()).toJson(status);
                    PrefsHelper.setSecureString(fragment.context, fragment.context.getString(R.string.keySignInStatus), strSignInStatus);
                    AppConstants.signInStatus = status;

                    SessionManager.storeEvergentData(fragment.context, status.getEvergent());

                    // Removing pending 102 messages first keeps only one of them queued.
                    fragment.handler.removeMessages(102);
                    fragment.handler.sendEmptyMessage(102);
                } else {
                    if(fragment.listener != null) { fragment.listener.setProgressVisible(false); }
                }
            }
        } else {
            // On an unsuccessful HTTP response the stored token and sign-in status are blanked,
            // and the Facebook session is logged out if Facebook credentials were used.
            PrefsHelper.setSecureString(fragment.context, fragment.context.getString(R.string.keyToken), "");
            PrefsHelper.setSecureString(fragment.context, fragment.context.getString(R.string.keySignInStatus), "");
            if(!TextUtils.isEmpty(facebookId) && !TextUtils.isEmpty(facebookToken) && !TextUtils.isEmpty(facebookEmail)) {
                LoginManager.getInstance().logOut();
            }
            if(fragment.listener != null) { fragment.listener.setProgressVisible(false); }
            if(fragment.listener != null) { fragment.listener.showFailNotification(ErrorMessages.messageFromResponse(fragment.context, response.errorBody())); }
        }

        // signInInProgress stays set for one more second after handling; new Handler() binds to
        // the calling thread's Looper, which for Retrofit's default Android callback executor is
        // the main thread.
        new Handler().postDelayed(new SignInDelayResetRunnable(this), 1000);
    }

    @Override
    public void onFailure(Call<SignInStatus> call, Throwable t) {
        if(fragment.listener != null) {
            fragment.listener.setProgressVisible(false);
        }
        t.printStackTrace();
        if (fragment.listener != null) { fragment.listener.showFailNotification(ErrorMessages.connectionMessage(fragment.context, t.toString())); }

        new Handler().postDelayed(new SignInFailureResetRunnable(this), 1000);
    }
}
