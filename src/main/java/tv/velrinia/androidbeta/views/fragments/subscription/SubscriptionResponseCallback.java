/*
 * Turns the current-plan response into subscription figures on the ProfileFragment: days
 * remaining, formatted expiry date and renewal status. Accounts with no plan get
 * ShowPlanInfoRunnable and all others get UpdateSubscriptionViewRunnable. Both are posted to the
 * UI thread, where the update reads the figures stored here.
 */
package tv.velrinia.androidbeta.views.fragments.subscription;

import android.util.Log;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UnknownFormatConversionException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import tv.velrinia.androidbeta.util.SessionManager;
import tv.velrinia.androidbeta.models.AccountSettings;

class SubscriptionResponseCallback implements Callback{
    final ProfileFragment owner;

    SubscriptionResponseCallback(ProfileFragment _owner) {
        owner = _owner;
    }

    @Override
    public void onFailure(Call call, IOException e) {

    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String result = response.body().string();
        Log.i("APIRequestHelper","response: "+result);

        AccountSettings status = SessionManager.parseSettings(result);

        // The defaults are reset first so values from an earlier response never linger. They are
        // also what a no-plan account keeps.
        owner.daysRemaining = 0;
        owner.expiryDate = "";
        owner.renewalStatus = "ON";

        if(status.hasNoPlan()) {
            if(owner.activity != null)
                owner.activity.runOnUiThread(new ShowPlanInfoRunnable(this, status));
        }else{
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            Date startDate = new Date(status.getStartDate());
            Date expiryDate;
            // Recurring plans prefer the next bill date and one-time plans prefer the expiry date.
            // A value of -1 marks the preferred date as missing and switches to the other one.
            // One-time plans also set renewal to "OFF".
            if(status.isRecurring()){
                if(status.getNextBillDate() != -1) {
                    expiryDate = new Date(status.getNextBillDate());
                }else{
                    expiryDate = new Date(status.getExpiryDate());
                }
            }else{
                owner.renewalStatus = "OFF";
                if(status.getExpiryDate() != -1) {
                    expiryDate = new Date(status.getExpiryDate());
                }else {
                    expiryDate = new Date(status.getNextBillDate());
                }
            }

            long diff = expiryDate.getTime() - startDate.getTime();
            // The result counts whole days, truncated: a gap of 864,000,000 ms is 10 days, and
            // 10.9 days becomes 10. A negative gap is clamped to 0.
            owner.daysRemaining = (int) (diff / (1000 * 60 * 60 * 24));

            if(owner.daysRemaining < 0)
                owner.daysRemaining = 0;
            try {
                // The pattern gives the day, month and four-digit year separated by dashes. If
                // formatting throws, expiryDate stays as the empty string.
                owner.expiryDate = sdf.format(expiryDate);
            }catch (UnknownFormatConversionException e){
                e.printStackTrace();
                Log.e("MySubscriptionFragment","format date error: "+e.toString());
            }

            // The UI step is skipped when the fragment has no activity, so the figures are stored
            // but not shown.
            if(owner.activity != null)
                owner.activity.runOnUiThread(new UpdateSubscriptionViewRunnable(this, status));
        }
    }
}
