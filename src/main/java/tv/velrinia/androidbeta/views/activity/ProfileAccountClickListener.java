/*
 * Sends every click on its view to the profile account activity's goBack, whichever view was
 * clicked.
 */
package tv.velrinia.androidbeta.views.activity;

import android.view.View;

class ProfileAccountClickListener implements View.OnClickListener {

    final ProfileAccountActivity activity;

    ProfileAccountClickListener(ProfileAccountActivity profileAccountActivity) {
        this.activity = profileAccountActivity;
    }

    @Override
    public void onClick(View v) {
        activity.goBack();
    }
}
