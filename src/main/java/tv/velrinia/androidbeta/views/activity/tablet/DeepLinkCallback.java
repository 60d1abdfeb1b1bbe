/*
 * Receives the result of a Branch session start, converts the referring parameters into a
 * BranchParam stored on the activity, and chooses what the link triggers. A registration link with
 * an e-mail starts a sign-in. Other links that carry a VIEW mark a deep link and, when requested,
 * restart the library. Both actions run on the UI thread.
 */
package tv.velrinia.androidbeta.views.activity.tablet;

import android.util.Log;

import com.google.gson.Gson;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import org.json.JSONObject;

import tv.velrinia.androidbeta.models.login.response.BranchParam;

class DeepLinkCallback implements Branch.BranchReferralInitListener {
    final TabletLoadingActivity activity;
    /**
     * True for the instance created from checkSession for an existing session. The instance
     * created in onStart passes false, so it only records the deep link.
     */
    final boolean startLibraryOnLink;

    DeepLinkCallback(TabletLoadingActivity activity, boolean startLibraryOnLink) {
        this.activity = activity;
        this.startLibraryOnLink = startLibraryOnLink;
    }

    @Override
    public void onInitFinished(JSONObject referringParams, BranchError error) {
        if (error == null) {
            Log.e("TEMP", referringParams.toString());
            Gson gson = new Gson();
            // Gson maps the JSON keys onto BranchParam fields, and branchParam is replaced on
            // every error-free init.
            activity.branchParam = gson.fromJson(referringParams.toString(), BranchParam.class);

            if (activity.branchParam.getClicked_branch_link()) {
                // Registration states 3 and 2 sign in with the linked e-mail
                if (activity.branchParam.getRegistration_status() == 3
                        || activity.branchParam.getRegistration_status() == 2) {
                    if (activity.branchParam.getEmail() != null) {
                        activity.runOnUiThread(new SignInWithEmailTask(this));
                    }
                } else {
                    if (activity.branchParam.getVIEW() != null) {
                        activity.hasDeepLink = true;
                        if (startLibraryOnLink) {
                            activity.runOnUiThread(new SessionRestartTask(this));
                        }
                    }
                }
            }

            Log.d("widget", "deep link data: " + referringParams.toString());
        } else {
            Log.e("TEMP", error.getMessage());
        }
    }
}
