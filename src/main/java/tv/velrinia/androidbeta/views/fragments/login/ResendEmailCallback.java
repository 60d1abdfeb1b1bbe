/*
 * Receives the reply to a resend-email request made by the email-link fragment. A successful
 * reply, with both the email and the auth token non-empty, shows the fragment's progress bar and
 * records an email-resend analytics event. An unsuccessful reply is decoded into an ApiError and
 * its errors are shown as a fail notification. A transport failure is logged and shown as a
 * connection message. The constructor's email and token only gate the success path.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.text.TextUtils;

import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;

import tv.velrinia.androidbeta.models.AnalyticsEvent;
import tv.velrinia.androidbeta.models.login.response.ApiError;
import tv.velrinia.androidbeta.models.login.response.Errors;
import tv.velrinia.androidbeta.network.RetrofitClient;
import tv.velrinia.androidbeta.util2.AnalyticsHelper;
import tv.velrinia.androidbeta.util2.ErrorMessages;
import tv.velrinia.androidbetaapp.R;

class ResendEmailCallback implements Callback<Void> {
    final UserEmailLinkFragment fragment;
    final String email;
    final String authToken;

    ResendEmailCallback(UserEmailLinkFragment fragment, String email, String authToken) {
        this.fragment = fragment;
        this.email = email;
        this.authToken = authToken;
    }

    @Override
    public void onResponse(Call<Void> call, Response<Void> response) {
        if(response.isSuccessful()) {

            // With either value empty, a successful reply does nothing visible.
            if(!TextUtils.isEmpty(this.email) && !TextUtils.isEmpty(this.authToken)) {
                this.fragment.showProgressBar();

                AnalyticsEvent analytic = new AnalyticsEvent("button_tap_email_resend", true);
                analytic.setSource("page_load_email_verification");
                analytic.setBehavior("SIGNUP");
                // The event's email is read from the fragment's input field when the reply
                // arrives, not from the email given to the constructor, so the two can differ if
                // the field was edited.
                analytic.setEmail(this.fragment.userInput.getText().toString());
                AnalyticsHelper.trackEvent(analytic, AnalyticsHelper.trackingEnabled);

            }
        }
        else {
            // Retrofit's converter for ApiError is fetched with no annotations and used to decode
            // the error body.
            Converter<ResponseBody, ApiError> errorConverter = RetrofitClient.getRetrofit().responseBodyConverter(ApiError.class, new Annotation[]{});
            // Any failure here, including a missing errors array, is caught, logged and reported.
            try {
                ApiError errorResponse = errorConverter.convert(response.errorBody());
                Errors[] errors = errorResponse.getErrors();
                String message = "";
                for(int i = 0; i < errors.length; i++) {
                    // Each error adds one line. For example, an error with code C and detail D
                    // appends the R.string.error text, a space, then "C : D" and a newline. An
                    // empty array gives an empty message that is still shown.
                    message += this.fragment.activity.getResources().getString(R.string.error) + " " + errors[i].getCode() + " : " + errors[i].getDetail() + "\n";
                }
                if(this.fragment.listener != null) {
                    this.fragment.listener.showFailNotification(message);
                }
            }
            catch(Exception exception) {
                exception.printStackTrace();
                if(this.fragment.listener != null) {
                    this.fragment.listener.showFailNotification(ErrorMessages.connectionMessage(this.fragment.context, exception.toString()));
                }
            }
        }
    }

    @Override
    public void onFailure(Call<Void> call, Throwable throwable) {
        throwable.printStackTrace();
        if(this.fragment.listener != null) {
            this.fragment.listener.showFailNotification(ErrorMessages.connectionMessage(this.fragment.context, throwable.toString()));
        }
    }
}
