/*
 * Handles the switch in the offline header. A change the user makes leaves the switch checked. It
 * then either asks for confirmation to leave offline mode when a network is connected, or shows a
 * no-connection toast. The owner's suppressToggle flag marks changes the fragment makes itself;
 * those skip the dialog. The flag is cleared at the end of every callback.
 */
package tv.velrinia.androidbeta.views.fragments;

import android.os.Bundle;
import android.widget.CompoundButton;

import tv.velrinia.androidbeta.util2.AppUtils;
import tv.velrinia.androidbeta.views.fragments.dialog.ProfileConfirmDialog;
import tv.velrinia.androidbetaapp.R;

class OfflineToggleListener implements CompoundButton.OnCheckedChangeListener {
    final ProfileFragment owner;

    OfflineToggleListener(ProfileFragment aThis) {
        this.owner = aThis;
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean isChecked) {

        // Unchecking by the user is undone here, so the switch stays on until the fragment turns
        // it off after the dialog result.
        if(!owner.suppressToggle && !isChecked){
            view.setChecked(true);
        }

        if(!owner.suppressToggle){

            if(AppUtils.isNetworkConnected(owner.activity)){

                ProfileConfirmDialog profileConfirmDialog = new ProfileConfirmDialog();
                Bundle bundle = new Bundle();
                bundle.putString(ProfileConfirmDialog.MESSAGE_KEY, owner.activity.getString(R.string.EXIT_OFFLINE_MODE));
                bundle.putString(owner.getResources().getString(R.string.bundleKeyFrom),
                        owner.getString(R.string.You_are_currently_watching_));
                bundle.putString(ProfileConfirmDialog.BUTTON_KEY, owner.getString(R.string.ok));
                profileConfirmDialog.setArguments(bundle);
                // The fragment is the dialog's target and its section choice is the request code,
                // so the answer comes back through the fragment's dialog listener methods.
                profileConfirmDialog.setTargetFragment(owner, owner.choice);
                profileConfirmDialog.show(owner.getFragmentManager(), "confirmDialog");
            }else{
                if(owner.activity != null){
                    AppUtils.makeCustomToast(owner.activity, owner.activity.getString(R.string.msg_no_internet_connection), false).show();
                }
            }
        }
        // This runs on both paths, so a raised flag suppresses only one callback.
        owner.suppressToggle = false;
    }
}
