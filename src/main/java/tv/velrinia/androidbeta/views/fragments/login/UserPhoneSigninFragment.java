/*
 * Runs sign-in by mobile number or e-mail, switching between two layouts that share one country
 * spinner and one request path. setUpViews fills the spinners, shows the mobile tab and subscribes
 * to the setup call. Both proceed methods trim and check their input, then call signIn. signIn
 * returns at once while a request is in flight. When the device has no signature, it activates the
 * client and parks the attempt in pendingSignIn, and onClientActivated replays it for whichever
 * tab is visible. sendSmsCode and sendEmailCode move on to the code page or the link page.
 */
package tv.velrinia.androidbeta.views.fragments.login;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

import tv.velrinia.androidbeta.models.AppConstants;
import tv.velrinia.androidbeta.models.login.clientActivate.ClientActivateRequest;
import tv.velrinia.androidbeta.models.login.signupinit.SignUpRequest;
import tv.velrinia.androidbeta.network.ApiInterface;
import tv.velrinia.androidbeta.network.ProgressSubscriber;
import tv.velrinia.androidbeta.network.RetrofitClient;
import tv.velrinia.androidbeta.util2.AppConfig;
import tv.velrinia.androidbetaapp.R;

/**
 * Sign-in by mobile number (an OTP follows) or by e-mail (a link follows). The setup reply picks
 * the country; a device without a signature is activated first.
 */
public class UserPhoneSigninFragment extends LoginPanelFragment {
    /** ISO country and dialling code of each entry of the country spinner, in the same order. */
    static final String[] COUNTRIES = {"ID", "TH", "PH", "IN", "SG"};
    /**
     * Must keep the length and order of COUNTRIES: index i of either array matches spinner entry
     * i. For example, position 3 gives "IN" and "91".
     */
    static final String[] DIAL_CODES = {"62", "66", "63", "91", "65"};

    /**
     * Navigation tasks are posted to this handler; its queue is emptied in onDestroyView.
     */
    final SignInHandler handler = new SignInHandler(this);
    /**
     * Set from the spinner on each signIn; it stays empty until the first request.
     */
    String country = "";
    String countryCode = "";
    /**
     * Only signIn sets this here. While it is true, every signIn call returns without a request.
     */
    boolean signInInProgress;
    /**
     * Marks a sign-in put off for client activation. onClientActivated runs that sign-in once a
     * signature exists.
     */
    private boolean pendingSignIn;

    TextView fragmentTitle;
    View shhhFunction;
    FrameLayout bgImageContainer;
    Spinner countrySpinner;
    Spinner regionSpinner;
    Spinner apiSpinner;
    EditText mobileInput;
    LinearLayout mobileLayout;
    LinearLayout emailLayout;
    View emailInputLayout;
    Spinner emailSpinner;
    EditText emailInput;
    ImageView clearEmail;
    View mLoginButton;
    TextView loginOption;
    TextView signup;
    LinearLayout loginOptionLayout;
    View divider;
    FrameLayout frameSpinner;
    List<View> navMobile;
    List<View> navEmail;

    @Override
    int getLayoutId() {
        return R.layout.fragment_user_phone_signin;
    }

    @Override
    void setUpViews() {
        // The labels come from countryLabels, so spinner positions index straight into COUNTRIES
        // and DIAL_CODES.
        countrySpinner.setAdapter(new ArrayAdapter<>(context, R.layout.filter_spinner_item, countryLabels()));
        // Item 0 is the added e-mail and item 1 the add-new entry. The listener receives this
        // fragment to act on the choice.
        emailSpinner.setAdapter(new ArrayAdapter<>(context, R.layout.filter_spinner_item,
                new String[]{addedEmail, "+ " + getString(R.string.addNewEmail)}));
        emailSpinner.setOnItemSelectedListener(new AddNewEmailSpinnerListener(this));
        fragmentTitle.setOnTouchListener(new TripleTapListener(this));
        // The hidden view starts gone. The title's triple-tap listener gets this fragment.
        shhhFunction.setVisibility(View.GONE);
        loadMobileLoginPage();
        // The setup reply goes to SetupStatusCallback with this fragment. The token is sent as a
        // Bearer value, and the device signature is read as it is now, possibly empty.
        RetrofitClient.subscribeSetup(new ProgressSubscriber(new SetupStatusCallback(this), context, false),
                AppConstants.deviceSignature, "Bearer " + AppConstants.accessToken);
    }

    /** Back from the add-email page: the Email tab, its address in the field (set once the field's own state is back). */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // addedEmail must be non-null here, since isEmpty is called on it. When it is empty, the
        // mobile tab set up in setUpViews stays.
        if (!addedEmail.isEmpty()) {
            emailInput.setText(addedEmail);
            loadEmailLoginPage();
        }
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    static String[] countryLabels() {
        // Builds labels such as "ID +62" and "TH +66", one per entry, in array order.
        String[] labels = new String[COUNTRIES.length];
        for (int i = 0; i < COUNTRIES.length; i++) {
            labels[i] = COUNTRIES[i] + " +" + DIAL_CODES[i];
        }
        return labels;
    }

    static int getCountryIndex(String isoCode) {
        for (int i = 0; i < COUNTRIES.length; i++) {
            if (COUNTRIES[i].equalsIgnoreCase(isoCode)) {
                return i;
            }
        }
        // Unknown or null codes fall back to index 0, the first country; the match ignores case,
        // so "sg" gives 4.
        return 0;
    }

    String getCountryCode() {
        // getSelectedItemPosition gives -1 when nothing is selected, and Math.max turns that into
        // 0. A missing spinner also gives 0.
        int position = countrySpinner == null ? 0 : Math.max(0, countrySpinner.getSelectedItemPosition());
        return DIAL_CODES[position];
    }

    private String getCountry() {
        // Same index rule as getCountryCode, so called together the two name the same entry.
        int position = countrySpinner == null ? 0 : Math.max(0, countrySpinner.getSelectedItemPosition());
        return COUNTRIES[position];
    }

    void hideKeyboard() {
        View view = getView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Uses the window token of the fragment's root view. With no view, nothing happens.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    void clearInputs() {
        hideKeyboard();
        // Only the e-mail field is cleared; the mobile number stays.
        emailInput.setText("");
    }

    void clearEmailText() {
        emailInput.setText("");
    }

    void closePage() {
        hideKeyboard();
        if (listener != null) {
            listener.onLoginSequenceComplete();
        }
    }

    void loadMobileLoginPage() {
        mobileLayout.setVisibility(View.VISIBLE);
        emailLayout.setVisibility(View.GONE);
        // The mobile tab's views are marked selected and the e-mail tab's views unselected;
        // loadEmailLoginPage does the reverse.
        for (View v : navMobile) {
            v.setSelected(true);
        }
        for (View v : navEmail) {
            v.setSelected(false);
        }
    }

    void loadEmailLoginPage() {
        mobileLayout.setVisibility(View.GONE);
        emailLayout.setVisibility(View.VISIBLE);
        for (View v : navMobile) {
            v.setSelected(false);
        }
        for (View v : navEmail) {
            v.setSelected(true);
        }
    }

    void loadFacebookLogin() {
        if (listener != null) {
            listener.onFragmentCallback(new UserEmailLoginFragment(), false);
        }
    }

    void userSignUp() {
        // Posted rather than run, so navigation waits for the current event to finish.
        // onDestroyView drops the task if it is still queued.
        handler.post(new NavigateToEmptyPhoneSignupTask(this));
    }

    void showAddEmailPage() {
        handler.post(new NavigateToAddEmailTask(this));
    }

    void onDialogConfirmed() {
        userSignUp();
    }

    void proceedPhoneLogin() {
        String mobileNo = mobileInput.getText().toString().trim();
        // An empty number does nothing and shows no notice, unlike the e-mail tab.
        if (TextUtils.isEmpty(mobileNo)) {
            return;
        }
        hideKeyboard();
        // Only the number is given here; signIn adds the dialling code.
        signIn(null, mobileNo, null, null);
    }

    void proceedEmailLogin() {
        String email = emailInput.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            if (listener != null) {
                listener.showFailNotification(getString(R.string.invalidEmailAddr));
            }
            return;
        }
        hideKeyboard();
        signIn(email, null, null, null);
    }

    /**
     * Reorders its arguments into signIn's order (e-mail, mobile, Facebook id, password). The
     * password is not put in the request; it only goes on to the callback.
     */
    void performSignIn(String email, String password, String mobileNo, String facebookId) {
        signIn(email, mobileNo, facebookId, password);
    }

    private void signIn(String email, String mobileNo, String facebookId, String password) {
        if (signInInProgress) {
            return;
        }
        // With no device signature, no request is made. The attempt is parked, and the guard and
        // progress stay unset so the replay can run.
        if (TextUtils.isEmpty(AppConstants.deviceSignature)) {
            pendingSignIn = true;
            activateClient();
            return;
        }
        signInInProgress = true;
        if (listener != null) {
            listener.setProgressVisible(true);
        }
        // Refreshed from the spinner on every request.
        country = getCountry();
        // The dialling code is sent only for a mobile sign-in. Example: spinner at position 1 with
        // a number gives "66" and "TH"; an e-mail with the same spinner gives null and "TH".
        SignUpRequest request = new SignUpRequest(email, mobileNo,
                mobileNo == null ? null : getCountryCode(), country, facebookId, null);
        RetrofitClient.getRetrofit().create(ApiInterface.class)
                .postSignIn(AppConstants.deviceSignature, request)
                .enqueue(new PhoneSignInCallback(this, email, mobileNo, facebookId, null, null, password));
    }

    private void activateClient() {
        // The activation request is built from the device id, push id, OS release, device model
        // and app version. Its reply goes to ClientActivateCallback with this fragment.
        RetrofitClient.subscribeClientActivate(new ProgressSubscriber(new ClientActivateCallback(this), context, false),
                new ClientActivateRequest(AppConstants.deviceId, "push_id", AppConfig.pushId, "androidmobile",
                        android.os.Build.VERSION.RELEASE, android.os.Build.MODEL, AppConfig.appVersion));
    }

    void onClientActivated() {
        // Acts only if an attempt was parked and a signature now exists. Clearing the flag first
        // keeps a second activation reply from replaying it.
        if (pendingSignIn && !TextUtils.isEmpty(AppConstants.deviceSignature)) {
            pendingSignIn = false;
            // The visible tab decides which input is read again, and the values are taken afresh
            // from the fields.
            if (mobileLayout.getVisibility() == View.VISIBLE) {
                proceedPhoneLogin();
            } else {
                proceedEmailLogin();
            }
        }
    }

    void sendSmsCode(String countryName) {
        if (listener != null) {
            listener.setProgressVisible(false);
        }
        // Progress is hidden before the code page is posted; countryName goes to the task with
        // this fragment.
        handler.post(new OpenVerifyCodeRunnable(this, countryName));
    }

    void sendEmailCode() {
        if (listener != null) {
            listener.setProgressVisible(false);
            Bundle args = new Bundle();
            // Key "email" matches what UserEmailLinkFragment reads. The value is read again from
            // the field and trimmed.
            args.putString("email", emailInput.getText().toString().trim());
            Fragment fragment = new UserEmailLinkFragment();
            fragment.setArguments(args);
            listener.onFragmentCallback(fragment, false);
        }
    }

    /** 102: signed in; the host carries on to the main screen. */
    void processMessage(Message msg) {
        // Any other message, or a missing listener, is ignored.
        if (msg.what == 102 && listener != null) {
            listener.setProgressVisible(false);
            Bundle data = new Bundle();
            // This is the same data UserEmailLinkFragment sends from navigateToNextScreen.
            data.putBoolean("loginNeeded", false);
            listener.onDataCallback(data);
        }
    }
}
