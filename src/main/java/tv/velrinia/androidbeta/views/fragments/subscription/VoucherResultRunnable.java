/*
 * Shows the voucher outcome in an InfoConfirmDialog targeted at the profile fragment. The title,
 * detail text and image choice are passed as arguments.
 */
package tv.velrinia.androidbeta.views.fragments.subscription;

import android.os.Bundle;
import android.text.TextUtils;

import tv.velrinia.androidbeta.views.fragments.dialog.InfoConfirmDialog;
import tv.velrinia.androidbetaapp.R;

class VoucherResultRunnable implements Runnable{
        final VoucherResponseCallback owner;
        final boolean isSuccess;
        final String message;

        VoucherResultRunnable(VoucherResponseCallback _owner, boolean success, String msg) {
            owner = _owner;
            isSuccess = success;
            message = msg;
        }

        @Override
        public void run() {
            InfoConfirmDialog confirmDialog = new InfoConfirmDialog();

            Bundle bundle = new Bundle();
            // Success uses the redeemed title and the accepted text. Failure uses the invalid-code
            // title with the server message, or with the generic not-accepted text when that
            // message is null or empty.
            String from = isSuccess?
                    owner.owner.getResources().getString(R.string.codeRedeemed):owner.owner.getResources().getString(R.string.invalidCode);
            String type = isSuccess? owner.owner.getResources().getString(R.string.voucherAccept)
                    :(TextUtils.isEmpty(message))?
                    owner.owner.getResources().getString(R.string.voucherNotAccept):message;

            bundle.putString(owner.owner.getResources().getString(R.string.bundleKeyFrom), from);
            bundle.putString(owner.owner.getResources().getString(R.string.bundleKeyType), type);
            // The flag is the inverse of success, so failures get the negative image.
            bundle.putBoolean(owner.owner.getResources().getString(R.string.bundleKeyIsNegativeImage), !isSuccess);
            confirmDialog.setArguments(bundle);
            // Request code 1 is what the target fragment receives back from this dialog.
            confirmDialog.setTargetFragment(owner.owner, 1);

            confirmDialog.show(owner.owner.getFragmentManager(), "confirmDialog");
        }
    }
