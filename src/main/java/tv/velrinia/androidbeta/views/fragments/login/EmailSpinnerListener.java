/*
 * Watches the e-mail spinner for its add-new-email entry, recognised by its displayed text, and
 * opens the add-email screen when that entry is picked.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.view.View;
import android.widget.AdapterView;

import tv.velrinia.androidbetaapp.R;

class EmailSpinnerListener implements AdapterView.OnItemSelectedListener {
  final UserConfirmEmailFragment fragment;

  EmailSpinnerListener(UserConfirmEmailFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
    Object item = adapter.getItemAtPosition(position);

    if (item.toString().equals("+ " + fragment.getResources().getString(R.string.addNewEmail))) {
      // Moving the selection to position 0 first means that picking the entry again later counts
      // as a change and fires this listener anew.
      fragment.emailSpinner.setSelection(0);

      fragment.openAddEmail();
    }
  }

  @Override public void onNothingSelected(AdapterView<?> adapter) {
  }
}
