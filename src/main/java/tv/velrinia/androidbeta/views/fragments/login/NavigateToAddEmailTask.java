/*
 * Runnable that builds a new add-email fragment and hands it to the phone sign-in fragment's
 * fragmentCallback.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.support.v4.app.Fragment;

class NavigateToAddEmailTask implements Runnable {
	final UserPhoneSigninFragment fragment;

	NavigateToAddEmailTask(UserPhoneSigninFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		Fragment f = new UserAddEmailFragment();
		// Targeting the sign-in fragment with request code 0 lets the add-email page reach it
		// back.
		f.setTargetFragment(fragment,0);
		fragment.fragmentCallback.onFragmentCallback(f, false);

	}
}
