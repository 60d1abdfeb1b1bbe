package tv.velrinia.androidbeta.views.activity;

import android.util.Log;

import io.branch.referral.m;
import io.branch.referral.z;

/**
 * Receives a link string and an error object; only when the error is null is the link logged and
 * passed to PlayerActivity.shareContent.
 */
class BranchShareCallback implements m {

    final PlayerActivity activity;

    BranchShareCallback(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(String url, z error) {
        if (error == null) {
            Log.i("widget", "got my Branch link to share: " + url);
            activity.shareContent(url);
        }
    }
}
