/*
 * Handles the payment channel list for a chosen plan. It parses the channels, builds a
 * PlanListAdapter carrying the plan's heading and price, and hands it to the plan view for
 * display. The plan data comes from the PlanFragment behind the PlanPurchaseClickListener that
 * made the request; a failure is only logged.
 */
package tv.velrinia.androidbeta.views.fragments.subscription;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import tv.velrinia.androidbeta.util.SessionManager;
import tv.velrinia.androidbeta.models.PaymentChannel;

class PlanListCallback implements Callback{
        final PlanPurchaseClickListener owner;

        PlanListCallback(PlanPurchaseClickListener _owner) {
            owner = _owner;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            Log.e("APIRequestHelper", "payment channel request failed", e);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            String result = response.body().string();
            Log.i("APIRequestHelper","response: "+result);
            ArrayList<PaymentChannel> channels = SessionManager.parsePaymentChannels(result);
            PlanListAdapter fragInfoLoad = PlanListAdapter.newInstance();
            // For example, name "Gold", duration "30 days", price 9.99 and currency "USD" give the
            // title "Gold - 30 days" and the subtitle "9.99 USD".
            fragInfoLoad.setTitle(owner.owner.plan.getName() + " - " + owner.owner.plan.getDuration());
            fragInfoLoad.setSubtitle(owner.owner.plan.getPrice() + " " + owner.owner.plan.getCurrency());
            fragInfoLoad.setChannels(channels);
            owner.owner.planView.showPlanList(fragInfoLoad);
        }
    }
