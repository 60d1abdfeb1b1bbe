/*
 * Runnable that opens code verification from phone sign-in: it clears the inputs, builds a Bundle
 * of mobile number, country code and country name, and passes a new verification fragment carrying
 * it to the listener.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import tv.velrinia.androidbetaapp.R;

class OpenVerifyCodeRunnable implements Runnable {
    final UserPhoneSigninFragment fragment;
    final String countryName;

    OpenVerifyCodeRunnable(UserPhoneSigninFragment fragment, String countryName) {
        this.fragment = fragment;
        this.countryName = countryName;
    }

    @Override
    public void run() {
        fragment.clearInputs();

        Bundle bundle = new Bundle();
        // The signup flag is fixed to false here, marking the sign-in route, and unlike the signup
        // route no evid entry is added.
        bundle.putBoolean(fragment.getResources().getString(R.string.bundleKeyIsSignup), false);
        bundle.putString(fragment.getResources().getString(R.string.bundleKeyMobileNo), fragment.mobileInput.getText().toString());
        bundle.putString(fragment.getResources().getString(R.string.keyCountryCode), fragment.getCountryCode());
        bundle.putString(fragment.getResources().getString(R.string.keyCountryName), countryName);

        Fragment verifyFragment = new UserVerifyCodeFragment();
        verifyFragment.setArguments(bundle);
        fragment.listener.onFragmentCallback(verifyFragment, false);
    }
}
