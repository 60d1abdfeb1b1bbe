/*
 * Handles the reply to signing in with a stored token. On success with a non-empty token it
 * replaces the access token, persists the token and a JSON copy of the whole sign-in status, keeps
 * the status in AppConstants, stores its Evergent data, and starts the library. On an HTTP error
 * it clears the stored token and status, then shows the parsed errors as a toast.
 */
package tv.velrinia.androidbeta.views.activity.tablet;

import android.text.TextUtils;

import com.google.gson.Gson;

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

class StoredTokenSignInCallback implements Callback<SignInStatus> {
    final TabletLoadingActivity activity;

    StoredTokenSignInCallback(TabletLoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<SignInStatus> call, Response<SignInStatus> response) {
        if (response.isSuccessful()) {
            SignInStatus signInStatus = response.body();
            String newToken = signInStatus.getToken();

            // A successful reply with an empty token changes nothing, shows no toast and does not
            // start the library.
            if (!TextUtils.isEmpty(newToken)) {
                AppConstants.accessToken = newToken;
                PrefsHelper.setSecureString(activity.context, activity.context.getString(R.string.keyToken), AppConstants.accessToken);
                signInStatus.getRegistration_status();
                Gson gson = new Gson();
                // The full status object is serialized with Gson, so every field it carries ends
                // up in secure preferences.
                String signInStatusLog = gson.toJson(signInStatus);
                PrefsHelper.setSecureString(activity.context, activity.context.getString(R.string.keySignInStatus), signInStatusLog);
                AppConstants.signInStatus = signInStatus;

                SessionManager.storeEvergentData(activity.context, signInStatus.getEvergent());

                // This runs only after the token, the status and the session data are all stored,
                // so the library starts with current credentials.
                activity.startLibrary(true);
            }
        } else {
            // Empty strings replace the stored token and status before any error parsing, so a
            // rejected token is not tried again on the next launch.
            PrefsHelper.setSecureString(activity.context, activity.context.getString(R.string.keyToken), "");
            PrefsHelper.setSecureString(activity.context, activity.context.getString(R.string.keySignInStatus), "");
            Converter<ResponseBody, ApiError> converter = RetrofitClient.getRetrofit().responseBodyConverter
                    (ApiError.class, new Annotation[0]);
            ApiError error;
            try {
                error = converter.convert(response.errorBody());
                Errors[] errorList = error.getErrors();
                String message = "";
                // Each error adds one line with the error text, code, colon and detail. An empty
                // list produces an empty toast.
                for (int j = 0; j < errorList.length; j++) {
                    message += activity.context.getResources().getString(R.string.error) + " " + errorList[j].getCode() + " : " + errorList[j].getDetail() + "\n";
                }
                activity.showToast(message);
            } catch (Exception ex) {
                // If the body cannot be parsed, the toast shows only the error text and the HTTP
                // status code.
                activity.showToast(activity.context.getResources().getString(R.string.error) + " " + response.code());
            }
        }
    }

    @Override
    public void onFailure(Call<SignInStatus> call, Throwable t) {
        t.printStackTrace();
        // On a transport failure, the stored token and status are kept. Only the exception text is
        // shown.
        activity.showToast("Login failed: " + t.toString());
    }
}
