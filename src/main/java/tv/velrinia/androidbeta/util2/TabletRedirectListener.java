/*
 * Dialog click handler for the Restart App button in AppUtils.handleErrorResponse: whichever
 * button is pressed, it starts TabletLoadingActivity, then finishes the held activity.
 */
package tv.velrinia.androidbeta.util2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import tv.velrinia.androidbeta.views.activity.tablet.TabletLoadingActivity;

final class TabletRedirectListener implements DialogInterface.OnClickListener {
    final Activity activity;

    TabletRedirectListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(activity, TabletLoadingActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
