/*
 * Opens SignupUpdateActivity from the profile screen, passing a page id in the intent extras.
 */
package tv.velrinia.androidbeta.views.fragments.subscription;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import tv.velrinia.androidbeta.views.activity.SignupUpdateActivity;
import tv.velrinia.androidbetaapp.R;

class SignupClickListener implements View.OnClickListener{
    final ProfileFragment owner;

    SignupClickListener(ProfileFragment _owner) {
        owner = _owner;
    }

    @Override
    public void onClick(View v) {
        Intent loginSignupIntent = new Intent(owner.context, SignupUpdateActivity.class);
        Bundle b = new Bundle();
        // The id 200 is stored under a key taken from the bundleKeyPageId string resource rather
        // than a literal key.
        int page_id = 200;
        b.putInt(owner.getResources().getString(R.string.bundleKeyPageId), page_id);
        loginSignupIntent.putExtras(b);
        owner.startActivity(loginSignupIntent);
    }
}
