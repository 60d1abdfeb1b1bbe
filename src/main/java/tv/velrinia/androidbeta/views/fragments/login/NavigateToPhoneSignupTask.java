/*
 * Runnable that opens the phone sign-up page in sign-up mode, prefilled with the incorrect-account
 * fragment's mobile number and country code.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import tv.velrinia.androidbetaapp.R;

class NavigateToPhoneSignupTask implements Runnable {
	final UserIncorrectAccountFragment fragment;

	NavigateToPhoneSignupTask(UserIncorrectAccountFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		//load phone sign up page
		Bundle args = new Bundle();
		args.putBoolean(fragment.getResources().getString(R.string.bundleKeyIsSignup), true);
		// Values are read when run executes, so they reflect the fragment's fields at that moment.
		args.putString(fragment.getResources().getString(R.string.bundleKeyMobileNo), fragment.mobileNumber);
		args.putString(fragment.getResources().getString(R.string.keyCountryCode), fragment.countryCode);

		if (fragment.fragmentCallback != null) {
			fragment.fragmentCallback.setProgressVisible(false);
		}
		// This local shadows the field; this.fragment below still means the incorrect-account
		// fragment.
		Fragment fragment = new tv.velrinia.androidbeta.views.fragments.login.UserPhoneSignupFragment();
		fragment.setArguments(args);
		this.fragment.fragmentCallback.onFragmentCallback(fragment, false);
	}
}
