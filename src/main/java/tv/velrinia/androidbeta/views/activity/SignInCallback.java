/*
 * Handles the sign-in response for the signup update screen. A successful response with a
 * non-empty token stores the token and the whole status, as JSON, in secure preferences and in
 * AppConstants. It then saves the nested evergent data through SessionManager and opens the main
 * screen. An error response clears both stored values and shows the server's error list, and a
 * transport failure shows the throwable's text.
 */
package tv.velrinia.androidbeta.views.activity;

import android.text.TextUtils;

import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;

import tv.velrinia.androidbeta.models.AppConstants;
import tv.velrinia.androidbeta.models.login.response.ApiError;
import tv.velrinia.androidbeta.models.login.response.Errors;
import tv.velrinia.androidbeta.models.login.signininit.SignInStatus;
import tv.velrinia.androidbeta.network.RetrofitClient;
import tv.velrinia.androidbeta.util.SessionManager;
import tv.velrinia.androidbeta.util2.PrefsHelper;
import tv.velrinia.androidbetaapp.R;

class SignInCallback implements Callback<SignInStatus> {

    final SignupUpdateActivity activity;

    SignInCallback(SignupUpdateActivity signupUpdateActivity) {
        this.activity = signupUpdateActivity;
    }

    @Override
    public void onResponse(Call<SignInStatus> call, Response<SignInStatus> response) {
        if(response.isSuccessful()){
            SignInStatus status = response.body();
            String tokenReceived = status.getToken();
            // A successful response whose token is null or empty is ignored: nothing is stored and
            // no message is shown.
            if (!TextUtils.isEmpty(tokenReceived)) {
                AppConstants.accessToken = tokenReceived;
                // The token is kept both in memory and in secure preferences under the keyToken
                // resource, so the two hold the same value.
                PrefsHelper.setSecureString(activity.context, activity.context.getString(R.string.keyToken), AppConstants.accessToken);

                int registrationStatus = status.getRegistration_status();
                com.google.gson.Gson gson = new com.google.gson.Gson();
                String statusJson = gson.toJson(status);
                // The full status is stored as Gson JSON under keySignInStatus, while AppConstants
                // keeps the live object.
                PrefsHelper.setSecureString(activity.context, activity.context.getString(R.string.keySignInStatus), statusJson);
                AppConstants.signInStatus = status;

                SessionManager.storeEvergentData(activity.context, status.getEvergent());
                // openMainScreen runs only after the token, status and evergent data are all
                // saved.
                activity.openMainScreen();
            }
        } else {
            // Any unsuccessful HTTP status overwrites the stored token and status with empty
            // strings, so data from an earlier sign-in does not survive a failed attempt.
            PrefsHelper.setSecureString(activity.context, activity.context.getString(R.string.keyToken), "");
            PrefsHelper.setSecureString(activity.context, activity.context.getString(R.string.keySignInStatus), "");
            // The error body is parsed with the shared Retrofit instance's converter for ApiError,
            // with no annotations.
            Converter<ResponseBody, ApiError> errorConverter = RetrofitClient.getRetrofit()
                    .responseBodyConverter(ApiError.class, new Annotation[0]);

            ApiError error = null;
            try {
                error = errorConverter.convert(response.errorBody());
                Errors[] errors = error.getErrors();

                // Each error adds one line: the error resource text, the code, a colon and the
                // detail, ending in a newline. Two errors give two lines, and an empty array gives
                // an empty message.
                String resultError = "";
                for(int i = 0 ; i < errors.length ; i++){
                    resultError += activity.context.getResources().getString(R.string.error) + " "+errors[i].getCode() + " : " + errors[i].getDetail()+"\n";
                }
                activity.showFailNotification(resultError);
            } catch (Exception e) {
                // errors while reading the error body still show a failure to the user
                activity.showFailNotification("Login failed: " + e.toString());
            }
        }
    }

    @Override
    public void onFailure(Call<SignInStatus> call, Throwable t) {
        t.printStackTrace();
        // Transport failures, where no HTTP response arrives, end here, and the message shows the
        // throwable's toString.
        activity.showFailNotification("Login failed: " + t.toString());
    }
}
