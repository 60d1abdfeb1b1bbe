/*
 * Offers three ways out of the first screen. joinFree opens the phone sign-up page with isSignup
 * set, and login opens the phone sign-in page. skipLogin shows progress and posts a sign-up
 * carrying only the stored country. Its reply goes to UserSplashSignUpCallback with this fragment.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import tv.velrinia.androidbeta.models.AppConstants;
import tv.velrinia.androidbeta.models.login.signupupdate.SignUpUpdateRequest;
import tv.velrinia.androidbeta.network.ApiInterface;
import tv.velrinia.androidbeta.network.RetrofitClient;
import tv.velrinia.androidbeta.views.view.TextureVideoView;
import tv.velrinia.androidbetaapp.R;

/**
 * First screen of a signed-out start: join (phone sign-up), log in (phone sign-in) or skip, which
 * signs the device up without an account and carries on to sign-in.
 */
public class UserSplashFragment extends LoginPanelFragment {
    FrameLayout bgImageContainer;
    ImageView bgImageView;
    TextureVideoView mTextureVideoView;
    TextureVideoView cropTextureViewLandScape;
    TextView joinFree;

    @Override
    int getLayoutId() {
        return R.layout.fragment_user_splash;
    }

    void joinFree() {
        if (listener != null) {
            Bundle args = new Bundle();
            // UserPhoneSignupFragment reads this under the same resource key, where true is also
            // the default.
            args.putBoolean(getString(R.string.bundleKeyIsSignup), true);
            Fragment fragment = new UserPhoneSignupFragment();
            fragment.setArguments(args);
            listener.onFragmentCallback(fragment, false);
        }
    }

    void login() {
        if (listener != null) {
            listener.onFragmentCallback(new UserPhoneSigninFragment(), false);
        }
    }

    void skipLogin() {
        if (listener != null) {
            listener.setProgressVisible(true);
        }
        // Every field but the country is null, so no number or e-mail is sent.
        SignUpUpdateRequest request = new SignUpUpdateRequest(null, null, null, null,
                AppConstants.country, null, null);
        RetrofitClient.getRetrofit().create(ApiInterface.class)
                .postSignUp(AppConstants.deviceSignature, request)
                .enqueue(new UserSplashSignUpCallback(this));
    }
}
