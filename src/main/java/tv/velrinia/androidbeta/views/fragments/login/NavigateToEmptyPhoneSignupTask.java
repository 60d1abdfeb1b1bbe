/*
 * Runnable that opens the phone sign-up page in sign-up mode with an empty mobile number and
 * country code, hiding progress first.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import tv.velrinia.androidbetaapp.R;

class NavigateToEmptyPhoneSignupTask implements Runnable {
	final UserPhoneSigninFragment fragment;

	NavigateToEmptyPhoneSignupTask(UserPhoneSigninFragment userPhoneSigninFragment) {
		this.fragment = userPhoneSigninFragment;
	}

	@Override
	public void run() {
		//load phone sign up page
		Bundle args = new Bundle();
		args.putBoolean(fragment.getResources().getString(R.string.bundleKeyIsSignup), true);
		// Empty strings, not absent keys, so the sign-up page receives blank values.
		args.putString(fragment.getResources().getString(R.string.bundleKeyMobileNo), "");
		args.putString(fragment.getResources().getString(R.string.keyCountryCode), "");

		if (fragment.fragmentCallback != null) {
			fragment.fragmentCallback.setProgressVisible(false);
		}
		// This local shadows the field, so the last line needs this.fragment to reach the sign-in
		// fragment.
		Fragment fragment = new tv.velrinia.androidbeta.views.fragments.login.UserPhoneSignupFragment();
		fragment.setArguments(args);
		this.fragment.fragmentCallback.onFragmentCallback(fragment, false);
	}
}
