/*
 * Adds an e-mail to an account whose phone is already verified, or skips that step. setUpViews
 * reads the phone and country arguments and fills the e-mail spinner. startTrialHandler sends a
 * sign-up or a sign-up update request, and its callbacks get this fragment. openVerifyPage then
 * chooses the e-mail link page or the code page. Skipping hands the host a bundle so that it signs
 * in with the number. The handler's queued work is cleared in onDestroyView, before the views are
 * unbound.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import tv.velrinia.androidbeta.models.AppConstants;
import tv.velrinia.androidbeta.models.login.signupupdate.SignUpUpdateRequest;
import tv.velrinia.androidbeta.network.ApiInterface;
import tv.velrinia.androidbeta.network.RetrofitClient;
import tv.velrinia.androidbetaapp.R;

/**
 * After the phone is verified: adds an e-mail to the account (start trial) or skips it; either
 * way the host then signs in with the verified number.
 */
public class UserConfirmEmailFragment extends LoginPanelFragment {
    /**
     * Work posted here, such as opening the add-email page, runs later on the handler's queue,
     * which onDestroyView clears.
     */
    final ConfirmEmailHandler handler = new ConfirmEmailHandler(this);
    OtpInputState otpState = OtpInputState.NORMAL;
    boolean isSignup;
    String mobileNumber;
    String countryCode;
    String countryName;
    String evid;

    FrameLayout bgImageContainer;
    Spinner emailSpinner;
    FrameLayout emailSpinnerFrame;
    LinearLayout emailLayout;
    EditText emailInput;
    TextView startTrial;

    @Override
    int getLayoutId() {
        return R.layout.fragment_user_confirm_email;
    }

    @Override
    void setUpViews() {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        isSignup = args.getBoolean(getString(R.string.bundleKeyIsSignup), false);
        mobileNumber = args.getString(getString(R.string.bundleKeyMobileNo));
        countryCode = args.getString(getString(R.string.keyCountryCode));
        countryName = args.getString(getString(R.string.keyCountryName));
        evid = args.getString(getString(R.string.keyEvid));
        // Row 0 is addedEmail, which is "" until an add-email page reports back, so on a first
        // visit that row is blank.
        emailSpinner.setAdapter(new ArrayAdapter<>(context, R.layout.filter_spinner_item,
                new String[]{addedEmail, "+ " + getString(R.string.addNewEmail)}));
        emailSpinner.setOnItemSelectedListener(new EmailSpinnerListener(this));
    }

    /** Back from the add-email page: its address is the one Start free trial sends (set once the field's own state is back). */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (!addedEmail.isEmpty()) {
            emailInput.setText(addedEmail);
        }
    }

    @Override
    public void onDestroyView() {
        // Removing pending work before super stops a queued runnable from running against views
        // that are about to be unbound.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    void handleMessage(Message msg) {
    }

    void hideProgress() {
        if (listener != null) {
            listener.setProgressVisible(false);
        }
    }

    void startTrialHandler() {
        String email = emailInput.getText().toString().trim();
        // Whitespace alone is rejected here, before the progress bar is shown or any request is
        // sent.
        if (TextUtils.isEmpty(email)) {
            if (listener != null) {
                listener.showFailNotification(getString(R.string.invalidEmailAddr));
            }
            return;
        }
        if (listener != null) {
            // The progress bar stays visible until hideProgress runs; openVerifyPage is one place
            // that calls it.
            listener.setProgressVisible(true);
        }
        SignUpUpdateRequest request = new SignUpUpdateRequest(evid, AppConstants.accessToken, countryCode,
                mobileNumber, countryName, email, null);
        ApiInterface api = RetrofitClient.getRetrofit().create(ApiInterface.class);
        // isSignup picks the endpoint: a new account goes to postSignUp, whose callback also gets
        // the number, and an existing one goes to postSignUpUpdate.
        if (isSignup) {
            api.postSignUp(AppConstants.deviceSignature, request)
                    .enqueue(new ConfirmEmailSignUpCallback(this, email, mobileNumber));
        } else {
            api.postSignUpUpdate(AppConstants.deviceSignature, request)
                    .enqueue(new ConfirmEmailUpdateCallback(this, email));
        }
    }

    /** The e-mail step is left out: the host signs in with the verified number. */
    void skipEmailHandler() {
        if (listener != null) {
            Bundle data = new Bundle();
            // The host must read these literal keys, because this bundle does not use the
            // string-resource keys.
            data.putBoolean("loginNeeded", true);
            data.putString("inputNo", mobileNumber);
            data.putString("countryCode", countryCode);
            data.putString("country", countryName);
            listener.onDataCallback(data);
        }
    }

    void openVerifyPage(String email, String countryCode, String countryName, OtpInputState otpState) {
        hideProgress();
        // The progress bar is hidden before this check, and both steps do nothing once the
        // fragment is detached.
        if (listener == null) {
            return;
        }
        Bundle args = new Bundle();
        Fragment fragment;
        if (!TextUtils.isEmpty(email)) {
            args.putString("email", email);
            fragment = new UserEmailLinkFragment();
        } else {
            args.putBoolean(getString(R.string.bundleKeyIsSignup), isSignup);
            args.putString(getString(R.string.bundleKeyMobileNo), mobileNumber);
            // A null country code or name falls back to the values from this page's own arguments.
            args.putString(getString(R.string.keyCountryCode), countryCode != null ? countryCode : this.countryCode);
            args.putString(getString(R.string.keyCountryName), countryName != null ? countryName : this.countryName);
            fragment = new UserVerifyCodeFragment();
        }
        fragment.setArguments(args);
        listener.onFragmentCallback(fragment, false);
    }

    void sendEmailCode(String email) {
        // The country values are null on purpose; with an empty e-mail, openVerifyPage then uses
        // the stored ones.
        openVerifyPage(email, null, null, otpState);
    }

    void openAddEmail() {
        // Opening is posted rather than run directly, so a pending open is dropped if the view is
        // destroyed first.
        handler.post(new OpenAddEmailRunnable(this));
    }

    void closePage() {
        if (listener != null) {
            // When the host is gone, nothing happens and the page stays.
            listener.onLoginSequenceComplete();
        }
    }
}
