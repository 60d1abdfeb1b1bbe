/*
 * Handles the sign-in reply to requests sent by signInWithCredentials. A successful reply with a
 * token stores the token. If it also has no errors, the serialised sign-in status and its account
 * data are stored and the library is started. Replies that carry errors, HTTP failures and network
 * failures instead hide the progress dialog and show a toast.
 */
package tv.velrinia.androidbeta.views.activity.tablet;

import android.text.TextUtils;

import com.google.gson.Gson;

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
    final TabletLoadingActivity activity;

    SignInCallback(TabletLoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<SignInStatus> call, Response<SignInStatus> response) {
        if (response.isSuccessful()) {
            SignInStatus result = response.body();
            String token = result.getToken();

            // A successful reply with an empty or null token is ignored: nothing is stored and the
            // dialog is left as it is.
            if (!TextUtils.isEmpty(token)) {
                // Store the access token and the signin status
                AppConstants.accessToken = token;
                PrefsHelper.setSecureString(activity.context,
                        activity.context.getString(R.string.keyToken), AppConstants.accessToken);
                // The token is saved before the errors are checked, so a reply that carries errors
                // still leaves the token stored.
                Errors[] errors = result.getErrors();
                if (errors != null) {
                    String message = ErrorMessages.messageForErrors(
                            activity.context, errors);
                    activity.setProgressVisible(false);
                    activity.showToast(message);
                } else {
                    Gson gson = new Gson();
                    // Gson serialises the whole status, which is kept under keySignInStatus in
                    // secure preferences.
                    String json = gson.toJson(result);
                    PrefsHelper.setSecureString(activity.context,
                            activity.context.getString(R.string.keySignInStatus), json);
                    AppConstants.signInStatus = result;
                    SessionManager.storeEvergentData(activity.context, result.getEvergent());
                    // Passes true, the same value signInIfNeeded uses for a direct login without a
                    // request.
                    activity.startLibrary(true);
                }
            }
        } else {
            // Clear the values first
            PrefsHelper.setSecureString(activity.context,
                    activity.context.getString(R.string.keyToken), "");
            PrefsHelper.setSecureString(activity.context,
                    activity.context.getString(R.string.keySignInStatus), "");
            activity.setProgressVisible(false);
            // The toast text is built from the error body, so its wording depends on the server
            // reply.
            activity.showToast(ErrorMessages.messageFromResponse(
                    activity.context, response.errorBody())
            );

        }
    }

    @Override
    public void onFailure(Call<SignInStatus> call, Throwable t) {
        t.printStackTrace();
        activity.setProgressVisible(false);
        activity.showToast(ErrorMessages.connectionMessage(activity.context, t.toString()));
    }
}
