/*
 * Handles the setup reply for the phone sign-in fragment: errors become one combined failure
 * notice, otherwise a returned country code is stored and selected in the country spinner.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.text.TextUtils;

import tv.velrinia.androidbeta.data.ValueCallback;
import tv.velrinia.androidbeta.util2.ErrorMessages;
import tv.velrinia.androidbeta.models.login.response.Errors;
import tv.velrinia.androidbeta.models.login.setupinit.SetupStatus;

class SetupStatusCallback implements ValueCallback<SetupStatus> {
  final UserPhoneSigninFragment fragment;

  SetupStatusCallback(UserPhoneSigninFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onValue(SetupStatus response) {
    String message = "";
    Errors[] errors = response.getErrors();
    if (errors != null) { //show error message
      for (int i = 0; i < errors.length; i++) {
        // Messages are joined with no separator, so two errors give their texts back to back.
        message = message + ErrorMessages.messageForError(fragment.context, errors[i]);
      }
      // With no callback attached, the combined message is dropped.
      if (fragment.fragmentCallback != null) {
        fragment.fragmentCallback.showFailNotification(message);
      }
    } else {//check country codes and configure
      String countryCode = response.getCountry();
      // A null or empty country keeps the fragment's current code and selection.
      if (!TextUtils.isEmpty(countryCode)) { //set country code
        fragment.countryCode = countryCode;
        if (fragment.countrySpinner != null) {
          int countryCodeIndex = fragment.getCountryIndex(fragment.countryCode);
          // With no adapter the bound is 0; with 10 entries, index 9 is selected and 10 is not.
          if (countryCodeIndex < (fragment.countrySpinner.getAdapter() != null ? fragment.countrySpinner.getAdapter().getCount() : 0)) {
            fragment.countrySpinner.setSelection(countryCodeIndex);
          }
        }
      }
    }
  }
}
