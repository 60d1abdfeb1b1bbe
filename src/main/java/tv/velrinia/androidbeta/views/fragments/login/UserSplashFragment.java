package tv.velrinia.androidbeta.views.fragments.login;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import tv.velrinia.androidbeta.callbacks.PanelCallback;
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
public class UserSplashFragment extends Fragment {
    PanelCallback listener;
    Context context;

    FrameLayout bgImageContainer;
    ImageView bgImageView;
    TextureVideoView mTextureVideoView;
    TextureVideoView cropTextureViewLandScape;
    TextView joinFree;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if (context instanceof PanelCallback) {
            listener = (PanelCallback) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_user_splash, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    void joinFree() {
        if (listener != null) {
            Bundle args = new Bundle();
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
        SignUpUpdateRequest request = new SignUpUpdateRequest(null, null, null, null,
                AppConstants.country, null, null);
        RetrofitClient.getRetrofit().create(ApiInterface.class)
                .postSignUp(AppConstants.deviceSignature, request)
                .enqueue(new UserSplashSignUpCallback(this));
    }
}
