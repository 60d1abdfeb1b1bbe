/*
 * Reacts to picks in the phone sign-in fragment's email spinner: choosing the add-new-email entry
 * snaps the spinner back to its first entry and opens the add-email page.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.view.View;
import android.widget.AdapterView;

import tv.velrinia.androidbetaapp.R;

class AddNewEmailSpinnerListener implements AdapterView.OnItemSelectedListener {
	final UserPhoneSigninFragment fragment;

	AddNewEmailSpinnerListener(UserPhoneSigninFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		String selection = parent.getItemAtPosition(position).toString();
		// Matches on label text: a plus sign, a space, then the addNewEmail string resource.
		if (selection.equals("+ " + fragment.getResources().getString(R.string.addNewEmail))) {
			fragment.emailSpinner.setSelection(0);
			fragment.showAddEmailPage();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
