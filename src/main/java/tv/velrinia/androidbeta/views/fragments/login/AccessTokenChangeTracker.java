/*
 * Facebook's AccessTokenTracker calls onCurrentAccessTokenChanged whenever the current token
 * changes. This subclass reacts only when the new token is null, clearing the login fragment's
 * info text and image.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;

class AccessTokenChangeTracker extends AccessTokenTracker {
    final UserEmailLoginFragment fragment;

    AccessTokenChangeTracker(UserEmailLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken accessToken) {
        if(accessToken == null) {
            // Each view is null-checked on its own, so a missing view skips only its own reset.
            if(this.fragment.mInfo != null) {
                this.fragment.mInfo.setText("");
            }
            if(this.fragment.mImage != null) {
                this.fragment.mImage.setImageDrawable(null);
            }
        }
    }
}
