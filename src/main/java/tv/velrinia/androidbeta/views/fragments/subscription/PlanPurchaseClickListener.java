/*
 * Click handler for buying a plan. It requests the plan's payment channels with the recurring or
 * one-time option and sends the result to PlanListCallback.
 */
package tv.velrinia.androidbeta.views.fragments.subscription;

import android.view.View;
import android.widget.CheckBox;

import tv.velrinia.androidbeta.util2.ApiRequestHelper;

class PlanPurchaseClickListener implements View.OnClickListener{
        final PlanFragment owner;
        final CheckBox recurCheckBox;

        PlanPurchaseClickListener(PlanFragment _owner, CheckBox checkBox) {
            owner = _owner;
            recurCheckBox = checkBox;
        }

        @Override
        public void onClick(View v) {
            String planId = ""+owner.plan.getId();
            // The checkbox sets the type: checked sends "recur" and unchecked sends "onetime". The
            // plan id becomes a string by concatenation.
            String planType = recurCheckBox.isChecked()?"recur":"onetime";
            ApiRequestHelper.getPlanDetails(new PlanListCallback(this),planId,planType);
        }
    }
