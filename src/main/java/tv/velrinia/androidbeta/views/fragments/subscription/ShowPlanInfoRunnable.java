/*
 * Runs on the UI thread when the account has no plan. It hides the subscription details and shows
 * the plan panel with the plan name.
 */
package tv.velrinia.androidbeta.views.fragments.subscription;

import android.text.TextUtils;
import android.view.View;

import tv.velrinia.androidbeta.models.AccountSettings;

class ShowPlanInfoRunnable implements Runnable{
        final SubscriptionResponseCallback owner;
        final AccountSettings status;

        ShowPlanInfoRunnable(SubscriptionResponseCallback _owner, AccountSettings s) {
            owner = _owner;
            status = s;
        }

        @Override
        public void run() {
            // INVISIBLE keeps the subscription area's space in the layout. The cancel and actions
            // views use GONE, so they collapse.
            owner.owner.subscriptionLayout.setVisibility(View.INVISIBLE);
            owner.owner.cancelLayout.setVisibility(View.GONE);
            owner.owner.actionsLayout.setVisibility(View.GONE);
            owner.owner.planLayout.setVisibility(View.VISIBLE);

            owner.owner.planPanel.setVisibility(View.VISIBLE);

            // A null or empty plan name leaves the text view's current text unchanged.
            if(!TextUtils.isEmpty(status.getPlanName())){
                owner.owner.planNameText.setText(status.getPlanName());
            }
        }
    }
