/*
 * Runnable that moves from phone signup to code verification: it hides the keyboard, packs the
 * signup flag, typed mobile number, country code, country name and evid into a Bundle, and hands a
 * new verification fragment carrying that Bundle to the listener.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import tv.velrinia.androidbetaapp.R;

class OpenSignUpVerifyRunnable implements Runnable {
    final UserPhoneSignupFragment fragment;
    final String countryName;
    final String evid;

    OpenSignUpVerifyRunnable(UserPhoneSignupFragment fragment, String countryName, String evid) {
        this.fragment = fragment;
        this.countryName = countryName;
        this.evid = evid;
    }

    @Override
    public void run() {
        fragment.hideKeyboard();

        // Bundle keys come from string resources, so whatever reads these arguments must look them
        // up with the same resource strings.
        Bundle bundle = new Bundle();
        bundle.putBoolean(fragment.getResources().getString(R.string.bundleKeyIsSignup), fragment.isSignup);
        bundle.putString(fragment.getResources().getString(R.string.bundleKeyMobileNo), fragment.mobileInput.getText().toString());
        bundle.putString(fragment.getResources().getString(R.string.keyCountryCode), fragment.getCountryCode());
        bundle.putString(fragment.getResources().getString(R.string.keyCountryName), countryName);
        bundle.putString(fragment.getResources().getString(R.string.keyEvid), evid);

        Fragment verifyFragment = new UserVerifyCodeFragment();
        verifyFragment.setArguments(bundle);
        fragment.listener.onFragmentCallback(verifyFragment, false);
    }
}
