/*
 * Shows one step of the sign-up or sign-in flow, chosen from the page id in the launch intent, and
 * then serves its fragments through PanelCallback. Fragments push further steps with
 * onFragmentCallback, report failures as toasts, toggle the shared progress dialog and finally
 * hand a result bundle to onDataCallback, which either sends a sign-in request or opens the main
 * screen. Every step is added to the back stack under its class name, and back or completion
 * finishes the activity once the stack is empty. The progress dialog and any toast are cleared in
 * onStop.
 */
package tv.velrinia.androidbeta.views.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import butterknife.ButterKnife;

import tv.velrinia.androidbeta.callbacks.PanelCallback;
import tv.velrinia.androidbeta.models.AppConstants;
import tv.velrinia.androidbeta.models.login.signupinit.SignUpRequest;
import tv.velrinia.androidbeta.network.ApiInterface;
import tv.velrinia.androidbeta.network.RetrofitClient;
import tv.velrinia.androidbeta.util2.AppUtils;
import tv.velrinia.androidbeta.util2.ScreenUtils;
import tv.velrinia.androidbeta.views.activity.tablet.TabletLoadingActivity;
import tv.velrinia.androidbeta.views.activity.tablet.TabletMainActivity;
import tv.velrinia.androidbeta.views.fragments.login.UserConfirmEmailFragment;
import tv.velrinia.androidbeta.views.fragments.login.UserPhoneSigninFragment;
import tv.velrinia.androidbeta.views.fragments.login.UserPhoneSignupFragment;
import tv.velrinia.androidbeta.views.fragments.login.UserVerifyCodeFragment;
import tv.velrinia.androidbetaapp.R;

public class SignupUpdateActivity extends AppCompatActivity implements PanelCallback {
    Context context;
    private FragmentManager fragmentManager;
    private ProgressDialog progressDialog;
    private Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!ScreenUtils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_signup_update);

        ButterKnife.bind(this);
        // context must be assigned before setup, because createProgressDialog passes it to the
        // ProgressDialog constructor; reversing these lines would build the dialog with a null
        // context.
        context = this;
        setup(savedInstanceState);

        handlePageIntent(getIntent());
    }

    private void setup(Bundle savedInstanceState) {
        fragmentManager = getSupportFragmentManager();
        progressDialog = createProgressDialog();
    }

    /**
     * removeFragment pops the current top entry first, but popBackStack is only queued, ahead of
     * the transaction below, so the tag lookup still sees the fragment being popped: if it has the
     * same class as the new one, nothing is added and the user ends on the previous step.
     */
    private void replaceFragment(Fragment fragment, boolean removeFragment) {
        String backStackName = fragment.getClass().getName();
        FragmentManager manager = getSupportFragmentManager();

        if (removeFragment) {
            manager.popBackStack();
        }

        if (manager.findFragmentByTag(backStackName) == null) {
            FragmentTransaction transaction = manager.beginTransaction();
            Fragment fragmentReplace = fragment;
            transaction.replace(R.id.content, fragmentReplace, backStackName);
            transaction.addToBackStack(backStackName);
            transaction.commit();
        }
    }

    private boolean handlePageIntent(Intent intent) {
        if (intent != null) {
            // A missing page id falls back to -1, which matches no case, so nothing is shown and
            // false is returned.
            int pageId = intent.getIntExtra(getResources().getString(R.string.bundleKeyPageId), -1);
            switch (pageId) {
                case 200:
                    // The static isAppStarted flag decides between the sign-in step and the
                    // sign-up step; only the latter gets the sign-up flag set to true.
                    if (TabletLoadingActivity.isAppStarted) {
                        replaceFragment(new UserPhoneSigninFragment(), false);
                    } else {
                        Fragment fragment = new UserPhoneSignupFragment();
                        Bundle args = new Bundle();
                        args.putBoolean(getResources().getString(R.string.bundleKeyIsSignup), true);
                        fragment.setArguments(args);
                        replaceFragment(fragment, false);
                    }

                    return true;
                case 201:
                    // Both values are passed on unchanged, null if the intent lacks them, to the
                    // verify-code step marked as a sign-up update.
                    String mobileNo = intent.getStringExtra(getResources().getString(R.string.bundleKeyMobileNo));
                    String countryCode = intent.getStringExtra(getResources().getString(R.string.keyCountryCode));

                    Fragment fragment1 = new UserVerifyCodeFragment();
                    Bundle args1 = new Bundle();
                    args1.putBoolean(getResources().getString(R.string.bundleKeyIsSignupUpdate), true);
                    args1.putString(getResources().getString(R.string.bundleKeyMobileNo), mobileNo);
                    args1.putString(getResources().getString(R.string.keyCountryCode), countryCode);
                    fragment1.setArguments(args1);
                    replaceFragment(fragment1, false);
                    return true;
                case 202:
                    // The caller must put the email under the mobile-number key, and the confirm
                    // step receives it under that same key, with country, country code and evId,
                    // flagged as neither sign-up nor verified.
                    String email = intent.getStringExtra(getResources().getString(R.string.bundleKeyMobileNo));
                    String country = intent.getStringExtra(getResources().getString(R.string.keyCountryName));
                    String countryCode1 = intent.getStringExtra(getResources().getString(R.string.keyCountryCode));
                    String evId = intent.getStringExtra(getResources().getString(R.string.keyEvid));

                    Fragment fragment2 = new UserConfirmEmailFragment();
                    Bundle args2 = new Bundle();
                    args2.putBoolean(getResources().getString(R.string.bundleKeyIsSignup), false);
                    args2.putString(getResources().getString(R.string.bundleKeyMobileNo), email);
                    args2.putString(getResources().getString(R.string.keyCountryCode), countryCode1);
                    args2.putString(getResources().getString(R.string.keyCountryName), country);
                    args2.putString(getResources().getString(R.string.keyEvid), evId);
                    args2.putBoolean(getResources().getString(R.string.bundleKeyIsVerified), false);
                    fragment2.setArguments(args2);
                    replaceFragment(fragment2, false);
                    return true;
            }
        }
        return false;
    }

    /**
     * Tablets go to TabletMainActivity and phones to MainActivity, both with needRefresh set;
     * finishing afterwards takes this activity off the task so back does not return to the login
     * flow.
     */
    final void openMainScreen() {
        Intent intent;
        if (ScreenUtils.isTablet(this)) {
            //if it's a tablet, go with tablet main activity
            intent = new Intent(this, TabletMainActivity.class);
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        intent.putExtra("needRefresh", true);
        startActivity(intent);
        finish();
    }

    private void signIn(String email, String inputNo, String keyCountryCode, String country, String facebookId, String facebookToken) {
        // The request is sent asynchronously with the shared device signature, and its response is
        // handled by a SignInCallback holding this activity.
        ApiInterface service = RetrofitClient.getRetrofit().create(ApiInterface.class);
        SignUpRequest verifyRequest = new SignUpRequest(email, inputNo, keyCountryCode, country, facebookId, facebookToken);
        service.postSignIn(AppConstants.deviceSignature, verifyRequest).enqueue(new SignInCallback(this));
    }

    private void handleLoginResult(boolean loginNeeded, String email, String inputNo, String keyCountryCode, String country, String facebookId, String facebookToken) {
        // Only a result that needs login goes to the network; otherwise the main screen opens at
        // once.
        if (loginNeeded) {
            signIn(email, inputNo, keyCountryCode, country, facebookId, facebookToken);
        } else {
            openMainScreen();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Dismissing the dialog and cancelling the toast here keeps neither on screen once the
        // activity is no longer visible.
        hideProgress();
        cancelToast();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super pops the top fragment when there is one, so the count here is the remaining depth;
        // at zero the activity finishes rather than show an empty container.
        if (fragmentManager.getBackStackEntryCount() == 0) {
            finish();
        }
    }

    private ProgressDialog createProgressDialog() {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(getResources().getString(R.string.pleaseWait));
        return dialog;
    }

    private void showProgress() {
        // The dialog is not shown on a finishing activity.
        if (!isFinishing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void showToast(String msg) {
        // Any earlier toast is cancelled first, and the new one is kept in the field so onStop can
        // cancel it too.
        cancelToast();

        if (!isFinishing()) {
            toast = AppUtils.makeErrorToastPlain(this, msg, Toast.LENGTH_LONG, null);
            toast.show();
        }
    }

    private void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    @Override
    public void retryActivation() {
    }

    @Override
    public void showFailNotification(String msg) {
        showToast(msg);
    }

    @Override
    public void onLoginSequenceComplete() {
        // The pop runs at once, so the activity finishes when it emptied the stack or the stack
        // was already empty.
        fragmentManager.popBackStackImmediate();
        if (fragmentManager.getBackStackEntryCount() == 0) {
            finish();
        }
    }

    @Override
    public void onFragmentCallback(Fragment fragment, boolean removeFragment) {
        replaceFragment(fragment, removeFragment);
    }

    @Override
    public void onDataCallback(Bundle bundle) {
        // A null bundle is ignored. A missing loginNeeded reads as false, so a bundle carrying
        // only account fields opens the main screen without signing in.
        if (bundle != null) {
            handleLoginResult(bundle.getBoolean("loginNeeded", false),
                    bundle.getString("email"),
                    bundle.getString("inputNo"),
                    bundle.getString("countryCode"),
                    bundle.getString("country"),
                    bundle.getString("facebookId"),
                    bundle.getString("facebookToken"));
        }
    }

    @Override
    public void resetToSplash(boolean isCoppa) {
        // When isCoppa is true the activity closes outright; otherwise every entry is popped at
        // once, one by one, and the activity stays open with an empty container.
        if (isCoppa) {
            finish();
        } else {
            while (fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStackImmediate();
            }
        }
    }

    @Override
    public void setProgressVisible(boolean visible) {
        if (visible) {
            showProgress();
        } else {
            hideProgress();
        }
    }
}
