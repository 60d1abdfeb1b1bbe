/*
 * Receives the result of a Branch link request; on success it passes the item title and new URL to
 * the activity, which must implement ViewCallback, and either way clears the share flag one second
 * later.
 */
package tv.velrinia.androidbeta.views.actions;

import android.os.Handler;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import tv.velrinia.androidbeta.data.ViewCallback;

class BranchLinkCallback implements Branch.BranchLinkCreateListener {
    final DiscoverOverflowDialog owner;

    BranchLinkCallback(DiscoverOverflowDialog dialog) {
        owner = dialog;
    }

    @Override
    public void onLinkCreate(final String url, final BranchError error) {
        if (error == null) {
            ((ViewCallback) owner.activity).onNamedValue(owner.item.getTitle(), url);
        }
        // allow sharing again after a short delay
        new Handler().postDelayed(new ResetFlagRunnable(this), 1000);
    }
}
