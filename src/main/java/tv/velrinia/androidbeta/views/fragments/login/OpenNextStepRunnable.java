/*
 * Hides progress on the verify-code screen and opens the following page, passing the verified
 * phone details in a Bundle.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.os.Bundle;

import tv.velrinia.androidbetaapp.R;

class OpenNextStepRunnable implements Runnable {
  final UserVerifyCodeFragment fragment;

  OpenNextStepRunnable(UserVerifyCodeFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void run() {
    fragment.hideProgress();
    // Every key is read from string resources, so the fragment must still be attached when this
    // runs; the receiving page gets isSignup false and isVerified true.
    Bundle args = new Bundle();
    args.putBoolean(fragment.getResources().getString(R.string.bundleKeyIsSignup), false);
    args.putString(fragment.getResources().getString(R.string.bundleKeyMobileNo), fragment.mobileNumber);
    args.putString(fragment.getResources().getString(R.string.keyCountryCode),
        fragment.countryCode);
    args.putString(fragment.getResources().getString(R.string.keyCountryName),
        fragment.countryName);
    args.putString(fragment.getResources().getString(R.string.keyEvid),
        fragment.evid);
    args.putBoolean(fragment.getResources().getString(R.string.bundleKeyIsVerified), true);
    fragment.openPage(args, false);
  }
}
