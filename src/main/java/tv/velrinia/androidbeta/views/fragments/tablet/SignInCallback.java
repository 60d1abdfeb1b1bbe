/*
 * Handles the sign-in status reply for TabletDiscoverFragment. A successful reply may be written
 * to secure prefs as JSON, and then it becomes the shared AppConstants.signInStatus before the
 * concierge popup opens. An error reply is decoded into ApiError by the app's Retrofit converter
 * and shown one line per error. A network failure shows the login-failed text with the throwable
 * appended. User messages go through fragment.listener and are skipped when it is null.
 */
package tv.velrinia.androidbeta.views.fragments.tablet;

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

/**
 * Retrofit callback for the sign-in status request. On success it stores the status and notifies
 * the fragment; otherwise it reports the error text through the fragment's listener.
 */
class SignInCallback implements Callback<SignInStatus> {
    final TabletDiscoverFragment discoverFragment;

    SignInCallback(TabletDiscoverFragment fragment) {
        this.discoverFragment = fragment;
    }

    @Override
    public void onResponse(Call<SignInStatus> call, Response<SignInStatus> response) {

        if (response.isSuccessful()) {
            SignInStatus status = response.body();

            int newRegStatus = status.getRegistration_status();
            // Saves only when a status is already stored, the registration status has changed and
            // the new value is positive. For example, stored 1 and new 2 saves, but new 0 or an
            // unchanged 1 does not. With nothing stored, no save happens here.
            if (SessionManager.getSignInStatus(discoverFragment.context) != null && (newRegStatus != SessionManager.getSignInStatus(discoverFragment.context).getRegistration_status())) {
                if (newRegStatus > 0) {
                    String regStatusString = new Gson().toJson(status);
                    PrefsHelper.setSecureString(discoverFragment.context, discoverFragment.getString(R.string.keySignInStatus), regStatusString);
                }
            }

            // Set after the optional save, so the concierge popup sees the new status.
            AppConstants.signInStatus = status;
            discoverFragment.showConciergePopup();

        } else {
            // If conversion or building the message throws, a generic failure message is sent instead.
            Converter<ResponseBody, ApiError> converter = RetrofitClient.getRetrofit().responseBodyConverter(ApiError.class, new Annotation[0]);
            ApiError error;
            try {
                error = converter.convert(response.errorBody());
                Errors[] errors = error.getErrors();
                String errorStr = "";
                // Each error becomes a line of the form "<error text> <code> : <detail>" followed
                // by a newline. An empty errors array leaves errorStr empty, and the listener is
                // still called with it.
                for (int i = 0; i < errors.length; i++) {
                    errorStr += discoverFragment.activity
                            .getResources().getString(R.string.error) + " " + errors[i].getCode() + " : " + errors[i].getDetail() + "\n";
                }

                if (discoverFragment.listener != null)
                    discoverFragment.listener.showMessage(errorStr);

            } catch (Exception e) {
                e.printStackTrace();
                if (discoverFragment.listener != null)
                    discoverFragment.listener.showMessage(discoverFragment.activity.getResources().getString(R.string.login_failed));
            }
        }
    }

    @Override
    public void onFailure(Call<SignInStatus> call, Throwable t) {
        t.printStackTrace();

        // Here the login-failed text is followed by ": " and the throwable's toString, which holds
        // its class name and message.
        if (discoverFragment.listener != null)
            discoverFragment.listener.showMessage(discoverFragment.activity.getResources().getString(R.string.login_failed) + ": " + t.toString());
    }
}
