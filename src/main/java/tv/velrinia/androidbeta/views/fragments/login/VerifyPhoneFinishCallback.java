/*
 * Handles a phone-verification reply the same way as VerifyPhoneCallback on success: statuses 1
 * and 3 store session data and the access token, mark success and load the next page. Every
 * failure path, whether another status, an HTTP error or a network error, calls onVerifyFailed
 * whether or not a listener is attached.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.velrinia.androidbeta.models.AppConstants;
import tv.velrinia.androidbeta.models.login.signupverifyphone.SignUpVerifyPhoneStatus;
import tv.velrinia.androidbeta.util.SessionManager;
import tv.velrinia.androidbeta.util2.ErrorMessages;

class VerifyPhoneFinishCallback implements Callback<SignUpVerifyPhoneStatus> {
  final UserVerifyCodeFragment fragment;

  VerifyPhoneFinishCallback(UserVerifyCodeFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onResponse(Call<SignUpVerifyPhoneStatus> call, Response<SignUpVerifyPhoneStatus> response) {
    if (response.isSuccessful()) {
      SignUpVerifyPhoneStatus verifyPhoneStatus = response.body();
      int registration_status = verifyPhoneStatus.getRegistration_status();
      // Any other status, such as 0 or 2, hides progress and marks failure without showing a
      // message.
      if (registration_status == 1 || registration_status == 3) {
        SessionManager.storeEvergentData(fragment.context, verifyPhoneStatus.getEvergent());
        // the e-mail step's update sends this session token
        AppConstants.accessToken = verifyPhoneStatus.getToken();
        fragment.onVerifySuccess();
        fragment.loadNextPage();
      } else {
        if (fragment.listener != null) {
          fragment.listener.setProgressVisible(false);
        }
        fragment.onVerifyFailed();
      }
    } else {
      if (fragment.listener != null) {
        fragment.listener.setProgressVisible(false);
        fragment.listener.showFailNotification(
            ErrorMessages.messageFromResponse(fragment.context, response.errorBody()));
      }
      // Called outside the listener check, so the failure is marked even when no host listener is
      // attached.
      fragment.onVerifyFailed();
    }
  }

  @Override
  public void onFailure(Call<SignUpVerifyPhoneStatus> call, Throwable e) {
    e.printStackTrace();
    if (fragment.listener != null) {
      fragment.listener.setProgressVisible(false);
      fragment.listener.showFailNotification(ErrorMessages.connectionMessage(fragment.context, e.toString()));
    }
    // Unlike VerifyPhoneCallback, network errors also mark the check as failed here.
    fragment.onVerifyFailed();
  }
}
