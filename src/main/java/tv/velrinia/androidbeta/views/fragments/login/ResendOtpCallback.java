/*
 * Reports failures of the resend-code request on the verify-code screen; a successful reply needs
 * no action because its body type is Void.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.velrinia.androidbeta.util2.ErrorMessages;

class ResendOtpCallback implements Callback<Void> {
  final UserVerifyCodeFragment fragment;

  ResendOtpCallback(UserVerifyCodeFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Only non-2xx replies show a message built from the error body; progress visibility is left
   * untouched on every path.
   */
  @Override public void onResponse(Call<Void> call, Response<Void> response) {
    if (!response.isSuccessful() && fragment.listener != null) {
      fragment.listener.showFailNotification(
          ErrorMessages.messageFromResponse(fragment.context, response.errorBody()));
    }
  }

  @Override public void onFailure(Call<Void> call, Throwable e) {
    e.printStackTrace();
    if (fragment.listener != null) {
      fragment.listener.showFailNotification(ErrorMessages.connectionMessage(fragment.context, e.toString()));
    }
  }
}
