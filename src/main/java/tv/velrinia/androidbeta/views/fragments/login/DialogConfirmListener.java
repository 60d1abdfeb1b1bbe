/*
 * Dialog button handler that reports the confirm press to the phone sign-in fragment, whichever
 * button index arrives.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.content.DialogInterface;

class DialogConfirmListener implements DialogInterface.OnClickListener {
	final UserPhoneSigninFragment fragment;

	DialogConfirmListener(UserPhoneSigninFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.onDialogConfirmed();
	}
}
