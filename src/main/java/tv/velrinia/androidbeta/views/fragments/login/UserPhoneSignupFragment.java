/*
 * Collects a mobile number and country for sign-up, confirms them in a dialog and posts them to
 * signup. setUpViews reads isSignup and a prefilled number from the arguments, and reuses the
 * country tables of UserPhoneSigninFragment with the stored country preselected. It also turns the
 * words "terms of service" in the TOS text into a link. startSignUp sets both flags and hands the
 * reply to SignUpCallback. openSignUpVerify clears the in-flight guard and, when a code is
 * awaited, posts the verify page with the country and evid.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.content.Context;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
 * Sign-up by mobile number: after a confirm dialog the number is sent to signup, which texts a
 * code; the verify page follows.
 */
public class UserPhoneSignupFragment extends LoginPanelFragment {
    final SignUpHandler handler = new SignUpHandler(this);
    /**
     * Defaults to true when there are no arguments or no value under the key.
     */
    boolean isSignup = true;
    /**
     * Set to true by startSignUp and cleared by resetSignUpState. openSignUpVerify decides from
     * its own parameter of the same name, not from this field.
     */
    boolean waitingForOtp;
    private boolean signUpInProgress;

    FrameLayout bgImageContainer;
    LinearLayout signUpTosLayout;
    LinearLayout loginOptionLayout;
    TextView tos;
    Spinner countrySpinner;
    EditText mobileInput;
    TextView fragmentTitle;
    View shhhFunction;
    Spinner apiSpinner;

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the inherited activity reference after the superclass has detached.
        activity = null;
    }

    @Override
    int getLayoutId() {
        return R.layout.fragment_user_phone_signup;
    }

    @Override
    void setUpViews() {
        if (getArguments() != null) {
            isSignup = getArguments().getBoolean(getString(R.string.bundleKeyIsSignup), true);
            String mobileNo = getArguments().getString(getString(R.string.bundleKeyMobileNo));
            // An empty or missing number leaves the field as the layout set it.
            if (!TextUtils.isEmpty(mobileNo)) {
                mobileInput.setText(mobileNo);
            }
        }
        countrySpinner.setAdapter(new ArrayAdapter<>(context, R.layout.filter_spinner_item,
                UserPhoneSigninFragment.countryLabels()));
        // getCountryIndex returns 0 for an unknown or null stored country, so the first entry is
        // then preselected.
        countrySpinner.setSelection(UserPhoneSigninFragment.getCountryIndex(AppConstants.country));
        fragmentTitle.setOnTouchListener(new SignupTripleTapListener(this));
        shhhFunction.setVisibility(View.GONE);
        SpannableString terms = new SpannableString(tos.getText());
        String words = "terms of service";
        // indexOf gives -1 when the text lacks this exact lowercase phrase, and setSpan throws on
        // a negative start. The TOS text must therefore contain it.
        int start = terms.toString().indexOf(words);
        terms.setSpan(new TermsLinkSpan(this, getString(R.string.termsOfServiceUrl), getString(R.string.termsOfService)),
                start, start + words.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tos.setText(terms);
        // Without LinkMovementMethod the clickable span gets no taps.
        tos.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    String getCountryCode() {
        // Math.max maps -1, meaning no selection, to 0. Unlike the sign-in page, the spinner must
        // not be null here.
        return UserPhoneSigninFragment.DIAL_CODES[Math.max(0, countrySpinner.getSelectedItemPosition())];
    }

    private String getCountry() {
        return UserPhoneSigninFragment.COUNTRIES[Math.max(0, countrySpinner.getSelectedItemPosition())];
    }

    void hideKeyboard() {
        View view = getView();
        // Needs both a root view and a context; otherwise nothing happens.
        if (view != null && context != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    void closePage() {
        hideKeyboard();
        if (listener != null) {
            listener.onLoginSequenceComplete();
        }
    }

    /** Asks to confirm the number before the code is sent. */
    void proceedPhoneLogin() {
        String mobileNo = mobileInput.getText().toString().trim();
        if (TextUtils.isEmpty(mobileNo)) {
            return;
        }
        hideKeyboard();
        // The message is "+" followed by the dialling code and the number. OK goes to
        // SignUpDialogConfirmListener and cancel to SignUpDialogTrackListener, each with this
        // fragment.
        new AlertDialog.Builder(context)
                .setMessage("+" + getCountryCode() + " " + mobileNo)
                .setPositiveButton(R.string.ok, new SignUpDialogConfirmListener(this))
                .setNegativeButton(android.R.string.cancel, new SignUpDialogTrackListener(this))
                .show();
    }

    void resetSignUpState() {
        signUpInProgress = false;
        waitingForOtp = false;
    }

    void startSignUp() {
        // A second confirmation while a request is in flight sends nothing.
        if (signUpInProgress) {
            return;
        }
        signUpInProgress = true;
        waitingForOtp = true;
        if (listener != null) {
            listener.setProgressVisible(true);
        }
        // Only the dialling code, the trimmed number and the country are filled in; the other
        // fields are null.
        SignUpUpdateRequest request = new SignUpUpdateRequest(null, null, getCountryCode(),
                mobileInput.getText().toString().trim(), getCountry(), null, null);
        RetrofitClient.getRetrofit().create(ApiInterface.class)
                .postSignUp(AppConstants.deviceSignature, request)
                .enqueue(new SignUpCallback(this));
    }

    void openSignUpVerify(String evid, boolean waitingForOtp) {
        // The guard is cleared before anything else, so startSignUp can run again whatever the
        // reply.
        signUpInProgress = false;
        if (listener != null) {
            listener.setProgressVisible(false);
        }
        if (waitingForOtp) {
            // Posted with the country code from the spinner and the evid from the reply;
            // onDestroyView drops it if it is still queued.
            handler.post(new OpenSignUpVerifyRunnable(this, getCountry(), evid));
        }
    }

    void processMessage(Message msg) {
    }

    void loginEmailFacebook() {
        if (listener != null) {
            listener.onFragmentCallback(new UserEmailLoginFragment(), false);
        }
    }

    void userSignUp() {
        handler.post(new OpenSignInRunnable(this));
    }

    void skipMobileSignUp() {
        closePage();
    }
}
