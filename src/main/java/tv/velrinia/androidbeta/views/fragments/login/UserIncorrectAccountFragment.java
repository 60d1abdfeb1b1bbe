/*
 * Shows the entered mobile number and offers three choices: create an account with it, go back to
 * the splash page, or leave the login flow. The number and country code come from arguments keyed
 * by string resources; without arguments both stay null.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import tv.velrinia.androidbetaapp.R;

/**
 * No account has the number entered: offers to create one with it, or to go back.
 */
public class UserIncorrectAccountFragment extends LoginPanelFragment {
    String mobileNumber;
    String countryCode;

    FrameLayout bgImageContainer;
    TextView userInput;
    TextView message;
    TextView title;
    TextView createAccount;
    View home;

    @Override
    int getLayoutId() {
        return R.layout.fragment_user_incorrect_account;
    }

    @Override
    void setUpViews() {
        if (getArguments() != null) {
            // Keys are resolved from string resources, so the page that opens this one must store
            // the values under the same resources.
            mobileNumber = getArguments().getString(getString(R.string.bundleKeyMobileNo));
            countryCode = getArguments().getString(getString(R.string.keyCountryCode));
        }
        userInput.setText(mobileNumber);
    }

    void createAccount() {
        // The task runs at once on the calling thread; it is not posted.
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
