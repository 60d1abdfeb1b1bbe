/*
 * Opens the title detail screen. It packs the raw API response string into the fragment arguments
 * under the bundleKeyApiResponse key, then hands the new TabletTitleDetailFragment to the owner's
 * activity through showFragment with the flag set to true.
 */
package tv.velrinia.androidbeta.views.activity.tablet;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import tv.velrinia.androidbeta.views.fragments.tablet.TabletTitleDetailFragment;
import tv.velrinia.androidbetaapp.R;

class ShowDetailRunnable implements Runnable {
    final ActivityOwner owner;
    final String apiResponse;

    ShowDetailRunnable(ActivityOwner owner, String apiResponse) {
        this.owner = owner;
        this.apiResponse = apiResponse;
    }

    @Override
    public void run() {
        Bundle args = new Bundle();

        args.putString(owner.activity.getResources().getString(R.string.bundleKeyApiResponse),
                apiResponse);
        Fragment fragment = new TabletTitleDetailFragment();
        fragment.setArguments(args);
        owner.activity.showFragment(fragment, true);
    }
}
