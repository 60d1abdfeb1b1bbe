package tv.velrinia.androidbeta.views.fragments.login;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import tv.velrinia.androidbeta.callbacks.PanelCallback;
import tv.velrinia.androidbetaapp.R;

/**
 * No account has the number entered: offers to create one with it, or to go back.
 */
public class UserIncorrectAccountFragment extends Fragment {
    PanelCallback listener;
    PanelCallback fragmentCallback;
    Context context;
    String mobileNumber;
    String countryCode;

    FrameLayout bgImageContainer;
    TextView userInput;
    TextView message;
    TextView title;
    TextView createAccount;
    View home;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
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

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_user_incorrect_account, container, false);
        ButterKnife.bind(this, rootView);
        if (getArguments() != null) {
            mobileNumber = getArguments().getString(getString(R.string.bundleKeyMobileNo));
            countryCode = getArguments().getString(getString(R.string.keyCountryCode));
        }
        userInput.setText(mobileNumber);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    void createAccount() {
        new NavigateToPhoneSignupTask(this).run();
    }

    void clearFragmentStack() {
        if (listener != null) {
            listener.resetToSplash(false);
        }
    }

    void closePage() {
        if (listener != null) {
            listener.onLoginSequenceComplete();
        }
    }
}
