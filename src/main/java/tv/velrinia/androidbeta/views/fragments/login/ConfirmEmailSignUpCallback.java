/*
 * Handles the sign-up reply of the confirm-email step and picks the fragment's next move: open the
 * verify page, send an e-mail code, or show the server's errors. A successful HTTP reply is judged
 * by the body's sending status first and by the registration status only when that is absent. A
 * failed reply has its error body parsed into ApiError. Both routes feed one shared block that
 * joins any error list into a single notification.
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
import tv.velrinia.androidbeta.models.login.signupinit.Sending_status;
import tv.velrinia.androidbeta.models.login.signupinit.SignUpStatus;
import tv.velrinia.androidbeta.network.RetrofitClient;
import tv.velrinia.androidbeta.util2.ErrorMessages;

class ConfirmEmailSignUpCallback implements Callback<SignUpStatus> {
  final UserConfirmEmailFragment fragment;
  final String email, phone;

  ConfirmEmailSignUpCallback(UserConfirmEmailFragment fragment, String email, String phone) {
    this.fragment = fragment;
    this.email = email;
    this.phone = phone;
  }

  @Override
  public void onResponse(Call<SignUpStatus> call, Response<SignUpStatus> response) {
    Errors[] errors = null;
    if (response.isSuccessful()) {
      SignUpStatus signUpStatus = response.body();
      Sending_status sending_status = signUpStatus.getSending_status();
      int registration_status = signUpStatus.getRegistration_status();
      boolean success = true;
      if (sending_status != null) {
        if (sending_status.getSuccess()) {
          fragment.hideProgress();
          // With a non-empty email the verify page opens with phone; with a null or empty email,
          // sendEmailCode(phone) runs instead.
          if (!TextUtils.isEmpty(email)) {
            fragment.openVerifyPage(phone, null, null, fragment.otpState);
          } else {
            fragment.sendEmailCode(phone);
          }
        } else {
          success = false;
        }
      } else {
        // Without a sending status, a registration status of 2 or more, or an empty phone, still
        // counts as success; for example, status 1 with a phone set falls through to the body's
        // error list.
        if (registration_status >= 2) {
          fragment.openVerifyPage(phone, null, null, fragment.otpState);
        } else if (TextUtils.isEmpty(phone)) {
          fragment.openVerifyPage(phone, null, null, fragment.otpState);
        } else {
          success = false;
        }
      }
      if (!success) {
        errors = signUpStatus.getErrors();
      }
    } else {
      // A conversion failure leaves errors null and shows a general failure message instead.
      Converter<ResponseBody, ApiError> converter =
          RetrofitClient.getRetrofit().responseBodyConverter(ApiError.class,
              new Annotation[0]);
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
    // Builds one line per error; code 409 with detail "exists" gives "Error 409 : exists\n". An
    // empty array yields "", so no notification appears and progress stays visible.
    if (errors != null) {
      String messageNew = "";
      for (int i = 0; i < errors.length; i++) {
        messageNew =
            messageNew + "Error " + errors[i].getCode() + " : " + errors[i].getDetail() + "\n";
      }
      if (!TextUtils.isEmpty(messageNew) && fragment.listener != null) {
        fragment.listener.setProgressVisible(false);
        fragment.listener.showFailNotification(messageNew);
      }
    }
  }

  /**
   * Covers transport errors and failures to convert the reply: progress is hidden and a connection
   * message is shown, both skipped when no listener is attached.
   */
  @Override public void onFailure(Call<SignUpStatus> call, Throwable e) {
    e.printStackTrace();
    if (fragment.listener != null) {
      fragment.listener.setProgressVisible(false);
      fragment.listener.showFailNotification(ErrorMessages.connectionMessage(fragment.context, e.toString()));
    }
  }
}
