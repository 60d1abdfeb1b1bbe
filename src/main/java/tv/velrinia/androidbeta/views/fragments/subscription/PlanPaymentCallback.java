/*
 * Handles the response to executing a payment channel. It merges the server's payment action into
 * the chosen channel. When a payment URL comes back, it opens a PaymentFragment with the payment
 * and verify URLs as arguments.
 */
package tv.velrinia.androidbeta.views.fragments.subscription;

import android.os.Bundle;
import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import tv.velrinia.androidbeta.util.SessionManager;
import tv.velrinia.androidbeta.models.PaymentChannel;
import tv.velrinia.androidbetaapp.R;

class PlanPaymentCallback implements Callback{

        final PlanSelectClickListener owner;
        final PaymentChannel plan;

        PlanPaymentCallback(PlanSelectClickListener _owner, PaymentChannel plan) {
            owner = _owner;
            this.plan = plan;
        }

        @Override
        public void onFailure(Call call, IOException e) {

        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            String result = response.body().string();
            PaymentChannel paymentPlan = SessionManager.parsePaymentAction(result, plan);
            // A null or empty payment URL opens nothing. The fragment is also skipped when the
            // PlanListAdapter has no panel callback set.
            if(!TextUtils.isEmpty(paymentPlan.getPaymentUrl())) {
                if (owner.owner.panelCallback != null) {
                    PaymentFragment paymentFragment = new PaymentFragment();
                    Bundle args = new Bundle();
                    // The argument keys are looked up from string resources rather than written as
                    // literals, so anything reading these arguments must use the same resources.
                    args.putString(owner.owner.getString(R.string.paymentUrl), paymentPlan.getPaymentUrl());
                    args.putString(owner.owner.getString(R.string.verifyUrl), paymentPlan.getVerifyUrl());
                    paymentFragment.setArguments(args);
                    owner.owner.panelCallback.onFragment(paymentFragment);
                }
            }
        }
    }
