/*
 * Handles the voucher redemption response. It reads the result message, reloads the current plan
 * on success, and posts VoucherResultRunnable to show the outcome.
 */
package tv.velrinia.androidbeta.views.fragments.subscription;

import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import tv.velrinia.androidbeta.util.SessionManager;
import tv.velrinia.androidbeta.util2.ApiRequestHelper;

class VoucherResponseCallback implements Callback{
    final ProfileFragment owner;

    VoucherResponseCallback(ProfileFragment _owner) {
        owner = _owner;
    }

    @Override
    public void onFailure(Call call, IOException e) {

    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String result = response.body().string();
        Log.i("APIRequestHelper","response: "+result);

        String message = SessionManager.parseResultMessage(result);

        // Success is only a message equal to "success", ignoring case. Any other text, including a
        // server error, counts as failure and is passed on for display.
        boolean isSuccess = "success".equalsIgnoreCase(message);

        if(isSuccess) {
            ApiRequestHelper.getCurrentPlan(owner.currentPlanCallback);
        }

        // The result dialog is posted for success and failure alike, but only while the fragment
        // has an activity.
        if(owner.activity != null){
            owner.activity.runOnUiThread(new VoucherResultRunnable(this, isSuccess, message));
        }
    }
}
