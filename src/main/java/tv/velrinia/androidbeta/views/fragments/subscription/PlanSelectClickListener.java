/*
 * Click handler on the channel list that sends the selected payment channel to be executed.
 */
package tv.velrinia.androidbeta.views.fragments.subscription;

import android.view.View;

import tv.velrinia.androidbeta.util2.ApiRequestHelper;
import tv.velrinia.androidbeta.models.PaymentChannel;

class PlanSelectClickListener implements View.OnClickListener{
        final PlanListAdapter owner;

        PlanSelectClickListener(PlanListAdapter _owner) {
            owner = _owner;
        }

        @Override
        public void onClick(View v) {
            // Nothing happens when the channel list is null or empty. The selector's index picks
            // the channel, so index 1 picks the second one. The channel also goes into
            // PlanPaymentCallback, so the response can be merged into it.
            if(owner.channels != null && owner.channels.size() >0){
                PaymentChannel plan = owner.channels.get(owner.planSelector.getSelectedIndex());
                ApiRequestHelper.executePlan(new PlanPaymentCallback(this, plan), plan.getPlanId());
            }
        }
    }
