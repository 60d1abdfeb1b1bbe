/*
 * Handles the sign-up reply on the splash screen. A successful reply is not read; it only tells
 * the host, through onDataCallback, that login is needed and which country is set in AppConstants.
 * A failed reply has its error body parsed into ApiError, and the errors are joined into one
 * notification.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.os.Bundle;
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
import tv.velrinia.androidbeta.models.login.signupinit.SignUpStatus;
import tv.velrinia.androidbeta.network.RetrofitClient;
import tv.velrinia.androidbeta.util2.ErrorMessages;

class UserSplashSignUpCallback implements Callback<SignUpStatus> {
  final UserSplashFragment fragment;

  UserSplashSignUpCallback(UserSplashFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onResponse(Call<SignUpStatus> call, Response<SignUpStatus> response) {
    Errors[] errors = null;
    // When no listener is attached, a successful reply is dropped.
    if (response.isSuccessful()) {
      if (fragment.listener != null) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("loginNeeded", true);
        bundle.putString("country", AppConstants.country);
        fragment.listener.onDataCallback(bundle);
      }
    } else {
      // The error body is parsed with the shared Retrofit converter. A conversion failure leaves
      // errors null and is reported in the catch block instead.
      Converter<ResponseBody, ApiError> converter = RetrofitClient.getRetrofit().responseBodyConverter(ApiError.class, new Annotation[0]);
      try {
        ApiError error = converter.convert(response.errorBody());
        errors = error.getErrors();
      } catch (Exception e) {
        e.printStackTrace();
        if (fragment.listener != null) {
          fragment.listener.setProgressVisible(false);
          fragment.listener.showFailNotification(ErrorMessages.connectionMessage(fragment.context, e.toString()));
        }
      }
    }
    // Unlike the confirm-email callback, progress is hidden before the message is built, so an
    // empty error array still clears it.
    if (errors != null) {
      if (fragment.listener != null) {
        fragment.listener.setProgressVisible(false);
      }
      String messageNew = "";
      for (int i = 0; i < errors.length; i++) {
        messageNew = messageNew + "Error " + errors[i].getCode() + " : " + errors[i].getDetail() + "\n";
      }
      if (!TextUtils.isEmpty(messageNew) && fragment.listener != null) {
        fragment.listener.showFailNotification(messageNew);
      }
    }
  }

  /**
   * Hides progress and shows a connection message; no stack trace is printed here.
   */
  @Override public void onFailure(Call<SignUpStatus> call, Throwable e) {
    if (fragment.listener != null) {
      fragment.listener.setProgressVisible(false);
    }
    if (fragment.listener != null) {
      fragment.listener.showFailNotification(ErrorMessages.connectionMessage(fragment.context, e.toString()));
    }
  }
}
