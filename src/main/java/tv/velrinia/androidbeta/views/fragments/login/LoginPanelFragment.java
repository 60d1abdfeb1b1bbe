package tv.velrinia.androidbeta.views.fragments.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import retrofit2.Call;

import tv.velrinia.androidbeta.callbacks.PanelCallback;
import tv.velrinia.androidbeta.models.AppConstants;
import tv.velrinia.androidbeta.models.login.signininit.SignInStatus;
import tv.velrinia.androidbeta.models.login.signupinit.SignUpRequest;
import tv.velrinia.androidbeta.network.ApiInterface;
import tv.velrinia.androidbeta.network.RetrofitClient;

/**
 * What the login pages share: the host (its context, its activity and its PanelCallback, which
 * some pages also hold as fragmentCallback) while attached, and the page's layout, bound with
 * ButterKnife while its view lives.
 */
abstract class LoginPanelFragment extends Fragment {
    PanelCallback listener;
    PanelCallback fragmentCallback;
    Context context;
    Activity activity;
    /** The address an add-email page (opened with this page as its target) handed back; "" until then. */
    String addedEmail = "";

    /** The page's layout. */
    abstract int getLayoutId();

    /** Sets up the page once its views are bound. */
    void setUpViews() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        if (context instanceof PanelCallback) {
            listener = (PanelCallback) context;
            fragmentCallback = (PanelCallback) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
        fragmentCallback = null;
    }

    /** The sign-in by e-mail: it sends the e-mail's link, or, once the link is opened, signs in. */
    static Call<SignInStatus> postEmailSignIn(String email) {
        return RetrofitClient.getRetrofit().create(ApiInterface.class)
                .postSignIn(AppConstants.deviceSignature, new SignUpRequest(email, null, null, AppConstants.country, null, null));
    }

    /** An add-email page hands back its address (UserAddEmailFragment.addEmail). */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && data.hasExtra("email")) {
            addedEmail = data.getStringExtra("email");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, rootView);
        setUpViews();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
