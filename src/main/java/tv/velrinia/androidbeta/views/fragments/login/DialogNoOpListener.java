/*
 * Dialog button handler that takes no action when pressed, for choices that leave the phone
 * sign-in fragment unchanged.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.content.DialogInterface;

class DialogNoOpListener implements DialogInterface.OnClickListener {
	final UserPhoneSigninFragment fragment;

	DialogNoOpListener(UserPhoneSigninFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		//no op
	}
}
