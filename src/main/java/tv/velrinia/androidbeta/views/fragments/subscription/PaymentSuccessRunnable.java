/*
 * Runs on the UI thread once payment verification reports success. It shows the success text as a
 * long toast through the error-toast helper, closes the payment panel, then opens a new
 * ProfileFragment through the same callback.
 */
package tv.velrinia.androidbeta.views.fragments.subscription;

import android.widget.Toast;

import tv.velrinia.androidbeta.util2.AppUtils;
import tv.velrinia.androidbetaapp.R;

class PaymentSuccessRunnable implements Runnable{

        final PaymentVerifyCallback owner;

        PaymentSuccessRunnable(PaymentVerifyCallback _owner) {
            owner = _owner;
        }

        @Override
        public void run() {
            AppUtils.makeErrorToast(owner.owner.getContext(), owner.owner.activity.getResources().getString(R.string.payment_success),
                    Toast.LENGTH_LONG, null).show();
            owner.owner.panelCallback.onClose();
            owner.owner.panelCallback.onFragment(new ProfileFragment());
        }
    }
