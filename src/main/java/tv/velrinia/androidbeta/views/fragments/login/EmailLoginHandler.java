/*
 * Android Handler that passes login response messages to the email login fragment if that fragment
 * still exists.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler for Hooq login callback responses
 */
class EmailLoginHandler extends Handler {
	WeakReference<UserEmailLoginFragment> fragmentRef;

	EmailLoginHandler(UserEmailLoginFragment fragment) {
		this.fragmentRef = new WeakReference<>(fragment);
	}

	@Override
	public void handleMessage(Message msg) {
		// The weak reference lets the fragment be collected; a message arriving after that is
		// dropped.
		UserEmailLoginFragment fragment = fragmentRef.get();
		if(fragment != null)
			fragment.handleLoginResponse(msg);
	}
}
