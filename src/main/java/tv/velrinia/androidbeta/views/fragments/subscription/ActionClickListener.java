/*
 * Click handler on the profile screen that opens the paywall through the fragment's panel
 * callback.
 */
package tv.velrinia.androidbeta.views.fragments.subscription;

import android.view.View;

class ActionClickListener implements View.OnClickListener{
        final ProfileFragment owner;

        ActionClickListener(ProfileFragment _owner) {
            owner = _owner;
        }

        @Override
        public void onClick(View v) {
            // panelCallback must be set on the ProfileFragment before any click, or this call
            // throws.
            owner.panelCallback.onFragment(PaywallFragment.newInstance());
        }
}
