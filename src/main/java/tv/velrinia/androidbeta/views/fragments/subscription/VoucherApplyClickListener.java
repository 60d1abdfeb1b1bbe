/*
 * Click handler that sends the typed voucher code for redemption, or warns when the box is empty.
 */
package tv.velrinia.androidbeta.views.fragments.subscription;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import tv.velrinia.androidbeta.util2.ApiRequestHelper;
import tv.velrinia.androidbeta.util2.AppUtils;

class VoucherApplyClickListener implements View.OnClickListener{

        final ProfileFragment ownder;
        final EditText voucherInput;

        VoucherApplyClickListener(ProfileFragment _owner, EditText _voucherinput) {
            ownder = _owner;
            voucherInput = _voucherinput;
        }
        @Override
        public void onClick(View v) {
            // Only a non-empty code is sent, through the fragment's shared voucherCallback; empty
            // text shows a long toast instead. Input made only of spaces counts as non-empty and
            // is sent.
            if(!TextUtils.isEmpty(voucherInput.getText().toString())){
                ApiRequestHelper.redeemVoucher(ownder.voucherCallback, voucherInput.getText().toString());
            }else{
                AppUtils.makeErrorToastPlain(ownder.context, "Voucher code cannot be blank.",
                        Toast.LENGTH_LONG, null).show();
            }
        }
    }
