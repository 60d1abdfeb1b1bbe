/*
 * Handles the plan list response for the paywall. It parses the plans into the PaywallFragment
 * and, if the fragment is still attached, schedules PagerSetupTask on the UI thread to build the
 * plan pager. The activity, fragment manager and root view are kept here so that task can reach
 * them later.
 */
package tv.velrinia.androidbeta.views.fragments.subscription;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import tv.velrinia.androidbeta.util.SessionManager;

class InfoLoadCallback implements Callback{
        final PaywallFragment owner;
        final Activity activity;
        final FragmentManager manager;
        final View view;

        InfoLoadCallback(PaywallFragment _owner, Activity a, FragmentManager m, View v) {
            owner = _owner;
            activity = a;
            manager = m;
            view = v;
        }

        @Override
        public void onFailure(Call call, IOException e) {

        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            String result = response.body().string();
            Log.i("APIRequestHelper","response: "+result);
            // The plans are stored even when the fragment is gone. The UI step is posted only
            // while the fragment is added and not being removed, because PagerSetupTask works on
            // its views.
            owner.plans = SessionManager.parsePlans(result);
            if(owner.isAdded() && !owner.isRemoving()) {
                activity.runOnUiThread(new PagerSetupTask(this));
            }
        }
    }
