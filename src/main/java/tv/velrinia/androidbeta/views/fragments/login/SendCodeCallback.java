/*
 * Retrofit callback for a request with no response body: on success it sends a verification code
 * by SMS when a mobile number and country code were given, or by email when an email and password
 * were given; otherwise it turns the error body into a notification.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.text.TextUtils;

import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;

import tv.velrinia.androidbeta.models.login.response.ApiError;
import tv.velrinia.androidbeta.models.login.response.Errors;
import tv.velrinia.androidbeta.network.RetrofitClient;
import tv.velrinia.androidbeta.util2.ErrorMessages;

class SendCodeCallback implements Callback<Void> {
    final UserPhoneSigninFragment fragment;
    final String mobileNo;
    final String countryCode;
    final String email;
    final String password;

    SendCodeCallback(UserPhoneSigninFragment fragment, String mobileNo, String countryCode, String email, String password) {
        this.fragment = fragment;
        this.mobileNo = mobileNo;
        this.countryCode = countryCode;
        this.email = email;
        this.password = password;
    }

    @Override
    public void onResponse(Call<Void> call, Response<Void> response) {
        if(response.isSuccessful()) {
            // The mobile pair is checked first, so SMS wins when both pairs are present; with
            // neither, a successful response does nothing.
            if(!TextUtils.isEmpty(mobileNo) && !TextUtils.isEmpty(countryCode)) {
                fragment.sendSmsCode(fragment.country);
            } else if(!TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)) {
                fragment.sendEmailCode();
            }
        } else {
            // The error body is decoded into ApiError with the converter of the shared Retrofit
            // instance.
            Converter<ResponseBody, ApiError> converter = RetrofitClient.getRetrofit()
                    .responseBodyConverter(ApiError.class, new Annotation[0]);

            String error = "";
            try {
                ApiError apiError = converter.convert(response.errorBody());
                Errors[] errors = apiError.getErrors();
                // Each error adds one line; for example code 42 with detail Bad number gives
                // "Error 42 : Bad number" and a newline, and an empty array gives an empty
                // notification text.
                for (int i = 0; i < errors.length; i++) {
                    error += "Error " + errors[i].getCode() + " : " + errors[i].getDetail() + "\n";
                }

                if (fragment.listener != null) {
                    fragment.listener.showFailNotification(error);
                }
            } catch (Exception e) {
                // error body could not be read; the HTTP status is shown instead
                e.printStackTrace();
                if (fragment.listener != null) {
                    fragment.listener.showFailNotification("Error " + response.code() + " : " + response.message() + "\n");
                }
            }
        }
    }

    @Override
    public void onFailure(Call<Void> call, Throwable t) {
        // A transport failure is logged and shown as a connection message built from the
        // throwable's text.
        t.printStackTrace();
        if (fragment.listener != null) {
            fragment.listener.showFailNotification(ErrorMessages.connectionMessage(fragment.context, t.toString()));
        }
    }
}
