/*
 * Removes the applied voucher display on the profile screen and reloads the current plan.
 */
package tv.velrinia.androidbeta.views.fragments.subscription;

import android.view.View;

import tv.velrinia.androidbeta.util2.ApiRequestHelper;
import tv.velrinia.androidbeta.util2.AppUtils;

class RemoveVoucherClickListener implements View.OnClickListener{
    final ProfileFragment owner;
    RemoveVoucherClickListener(ProfileFragment _owner) {
        owner = _owner;
    }

    @Override
    public void onClick(View v) {
        // This runs only while a network connection is reported; offline, the click does nothing.
        // Views are cleared and hidden before the plan request, which reuses the fragment's shared
        // currentPlanCallback.
        if(AppUtils.isNetworkConnected(owner.context)){
            owner.voucherLayout.removeAllViews();
            owner.voucherLayout.setVisibility(View.GONE);
            ApiRequestHelper.getCurrentPlan(owner.currentPlanCallback);
        }
    }
}
