/*
 * Handles the update reply of the confirm-email step. A successful reply that carries an error
 * list becomes a notification. Otherwise the registration status decides which verify page opens,
 * and a successful sending status falls back to sending an e-mail code. HTTP failures and network
 * errors end in a notification built by ErrorMessages.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.velrinia.androidbeta.models.login.response.Errors;
import tv.velrinia.androidbeta.models.login.signupinit.Sending_status;
import tv.velrinia.androidbeta.models.login.signupupdate.SignUpdateStatus;
import tv.velrinia.androidbeta.util2.ErrorMessages;

class ConfirmEmailUpdateCallback implements Callback<SignUpdateStatus> {
  final UserConfirmEmailFragment fragment;
  final String email;

  ConfirmEmailUpdateCallback(UserConfirmEmailFragment fragment, String email) {
    this.fragment = fragment;
    this.email = email;
  }

  @Override
  public void onResponse(Call<SignUpdateStatus> call, Response<SignUpdateStatus> response) {
    if (response.isSuccessful()) {
      SignUpdateStatus updateStatus = response.body();
      Errors[] errors = updateStatus.getErrors();
      if (errors != null) {
        String messageNew = ErrorMessages.messageForErrors(fragment.context, errors);
        if (fragment.listener != null) {
          fragment.listener.setProgressVisible(false);
          fragment.listener.showFailNotification(messageNew);
        }
      } else {
        int registration_status = updateStatus.getRegistration_status();
        Sending_status sending_status = updateStatus.getSending_status();
        // Status 1 opens the verify page with the stored country code and name, while 2 or 3 opens
        // it with the e-mail. Any other value, such as 0, falls through to the sending-status
        // check.
        if (registration_status >= 1 && registration_status <= 3) {
          if (registration_status == 1) {
            fragment.openVerifyPage(null, fragment.countryCode, fragment.countryName, fragment.otpState);
          } else {
            fragment.openVerifyPage(email, null, null, fragment.otpState);
          }
        } else if (sending_status != null && sending_status.getSuccess()) {
          fragment.sendEmailCode(email);
        } else if (fragment.listener != null) {
          fragment.listener.setProgressVisible(false);
        }
      }
    } else {
      // Unlike the sign-up callback, parsing of the error body is left to
      // ErrorMessages.messageFromResponse.
      if (fragment.listener != null) {
        fragment.listener.setProgressVisible(false);
        fragment.listener.showFailNotification(
            ErrorMessages.messageFromResponse(fragment.context, response.errorBody()));
      }
    }
  }

  @Override public void onFailure(Call<SignUpdateStatus> call, Throwable e) {
    e.printStackTrace();
    if (fragment.listener != null) {
      fragment.listener.setProgressVisible(false);
      fragment.listener.showFailNotification(ErrorMessages.connectionMessage(fragment.context, e.toString()));
    }
  }
}
