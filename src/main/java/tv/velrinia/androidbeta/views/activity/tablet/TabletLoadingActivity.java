/*
 * Runs app startup: it either resumes a stored session or starts device activation and sign-in,
 * then starts the library and hands off to the main screen. onCreate sets the orientation, builds
 * state and calls checkSession, and onStart opens a Branch session whose DeepLinkCallback fills
 * branchParam and hasDeepLink. Sign-in requests go out through Retrofit, and their callbacks
 * return to startLibrary, which either starts the library through LibraryStartCallback or calls
 * navigateToMain at once when it is already associated. navigateToMain builds extras, opens
 * TabletMainActivity or MainActivity by screen size and finishes this activity.
 */
package tv.velrinia.androidbeta.views.activity.tablet;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.newrelic.agent.android.NewRelic;
import com.newrelic.agent.android.tracing.Trace;
import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.defaultimpl.device.DefaultDeviceInfoImplementation;
import com.ixletor.vstb.exposed.model.library.Mode;

import io.branch.referral.Branch;

import tv.velrinia.androidbeta.callbacks.PanelCallback;
import tv.velrinia.androidbeta.models.AnalyticsEvent;
import tv.velrinia.androidbeta.models.AppConstants;
import tv.velrinia.androidbeta.models.login.clientActivate.ClientActivateRequest;
import tv.velrinia.androidbeta.models.login.response.BranchParam;
import tv.velrinia.androidbeta.models.login.signininit.Basic;
import tv.velrinia.androidbeta.models.login.signininit.SignInStatus;
import tv.velrinia.androidbeta.models.login.signupinit.SignUpRequest;
import tv.velrinia.androidbeta.models.login.signupverifyphone.Evergent;
import tv.velrinia.androidbeta.network.ApiInterface;
import tv.velrinia.androidbeta.network.RetrofitClient;
import tv.velrinia.androidbeta.qpimplementations.VstbLibraryManager;
import tv.velrinia.androidbeta.util.SessionManager;
import tv.velrinia.androidbeta.util2.AnalyticsHelper;
import tv.velrinia.androidbeta.util2.AppConfig;
import tv.velrinia.androidbeta.util2.AppUtils;
import tv.velrinia.androidbeta.util2.ScreenUtils;
import tv.velrinia.androidbeta.views.activity.MainActivity;
import tv.velrinia.androidbeta.views.fragments.login.UserSplashFragment;
import tv.velrinia.androidbetaapp.R;

public class TabletLoadingActivity extends AppCompatActivity implements PanelCallback {
    public static boolean isAppStarted = false;
    /**
     * Static, so it holds across instances; when it is true, onCreate requests portrait even on a
     * tablet.
     */
    public static boolean isOrientationLocked = false;
    Context context;
    private ProgressDialog progressDialog;
    private FragmentManager fragmentManager;
    private Branch branchInstance;
    private Toast toast;
    private boolean openMovie = false;
    private String collectionId;
    /**
     * release() drops every pending message and callback on this handler.
     */
    private final LoadingHandler handler = new LoadingHandler(this);
    private VstbLibraryManager quickPlayManager;
    /**
     * Read in onCreate from the default preferences key travelling_session. An empty value makes
     * checkSession show the splash and activate the device, instead of activating with the stored
     * token.
     */
    private String travellingSession;
    private boolean updateAccount = false;

    BranchParam branchParam;
    /**
     * Set only by DeepLinkCallback, for a clicked non-registration link that has a VIEW, so
     * navigateToMain reads branchParam.getVIEW() only when this is true.
     */
    boolean hasDeepLink = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isOrientationLocked && ScreenUtils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_tablet_loading);
        ButterKnife.bind(this);
        context = this;
        // Must run before checkSession, because startLibrary uses quickPlayManager and
        // showProgress uses progressDialog.
        initState(savedInstanceState);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        travellingSession = preferences.getString("travelling_session", "");
        // onStart has not run yet, so branchInstance is still null here; with a usable stored
        // session, checkSession opens the Branch session itself with startLibraryOnLink true.
        checkSession();
    }

    protected void onStart() {
        super.onStart();
        // Each start opens a Branch session with startLibraryOnLink false, so a link delivered
        // here records the deep link without rerunning startLibrary.
        initBranch(false);
    }

    @Override
    @Trace
    public void onStop() {
        super.onStop();
        // release() runs here and again in onDestroy.
        release();
    }

    @Override
    @Trace
    public void onDestroy() {
        super.onDestroy();
        release();
    }

    @Override
    @Trace
    public void onNewIntent(Intent newIntent) {
        // Storing the new intent lets the later getIntent() calls in initBranch and navigateToMain
        // read the newest link data and extras.
        setIntent(newIntent);
    }

    @Override
    @Trace
    public void onBackPressed() {
        super.onBackPressed();
        // Once super has popped the last fragment, the empty back stack closes the activity.
        if (fragmentManager.getBackStackEntryCount() == 0) {
            finish();
        }
    }

    private void release() {
        handler.removeCallbacksAndMessages(null);
        hideProgress();
        cancelToast();
    }

    private void initState(Bundle savedInstanceState) {
        fragmentManager = getSupportFragmentManager();
        quickPlayManager = VstbLibraryManager.getInstance();
        // sendStartupMetrics measures the time to discover from this moment.
        AppConfig.startTimeMillis = System.currentTimeMillis();
        progressDialog = createProgressDialog();
    }

    private void showSplash() {
        AnalyticsEvent event = new AnalyticsEvent("page_load_splash", true);
        event.setSource("page_load_appstartup");
        AnalyticsHelper.trackEvent(event, AnalyticsHelper.identified);
        showFragment(new UserSplashFragment(), false);
    }

    private void initBranch(boolean isRestartApp) {
        branchInstance = Branch.getInstance(getApplicationContext());
        // getIntent().getData() supplies the link URI from the current intent.
        branchInstance.initSession(new DeepLinkCallback(this, isRestartApp), getIntent().getData(), this);
    }

    private void showFragment(Fragment fragment, boolean inclusive) {
        // Fragment transactions are skipped once the activity is finishing or destroyed.
        if (isFinishing() || isDestroyed()) {
            return;
        }

        // The class name serves as both tag and back-stack name, so a later request for the same
        // class can find it or pop back to it.
        String tag = fragment.getClass().getName();
        FragmentManager manager = getSupportFragmentManager();
        // An IllegalStateException from the fragment manager ends the call without changing
        // fragments.
        try {
            // popBackStackImmediate(tag, 0) pops the entries above the named one and leaves it on
            // top; it returns false when no entry has that name.
            boolean popped = inclusive ? false : manager.popBackStackImmediate(tag, 0);

            // This reads as (!popped && no tagged fragment) || inclusive. With inclusive true, the
            // fragment always replaces the content. With inclusive false, a tag found on the stack
            // is already on top and nothing is added, and only a class absent from both the stack
            // and the manager is added.
            if (!popped && manager.findFragmentByTag(tag) == null || inclusive) {
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.replace(R.id.content, fragment, tag);
                transaction.addToBackStack(tag);
                transaction.commit();
            }
        } catch (IllegalStateException ignored) {
        }
    }

    @Trace
    void checkSession() {
        boolean hasSession = SessionManager.applySignInStatus(context);
        if (hasSession) {
            // The registration state is read from AppConstants.signInStatus after
            // applySignInStatus returns true.
            int regState = SessionManager.getRegistrationState(AppConstants.signInStatus);
            // States 3 and 2 are verified and initiated registrations
            hasSession = regState != 3
                    && regState != 2;
            if (hasSession) {
                // Without a network, offline mode is flagged and the library start still goes
                // ahead.
                if (!AppUtils.isNetworkConnected(this)) {
                    AppConfig.offlineMode = true;
                }
                // initBranch(true) lets a deep link that arrives for this restored session restart
                // the library.
                if (branchInstance == null) {
                    initBranch(true);
                }
                startLibrary(false);
            }
        }

        if (!hasSession) {
            // The no-session case covers both a missing stored status and registration states 3
            // and 2. A stored travelling token skips the splash and activates the client with
            // sendStoredToken true.
            if (!TextUtils.isEmpty(travellingSession)) {
                requestClientActivation(false, true);
            } else {
                // The session is cleared after the splash is shown, and activation is then
                // requested without the version.
                showSplash();
                SessionManager.clearSession(this);
                activateDevice(false);
            }
        }
    }

    @Trace
    void startLibrary(boolean initialLogin) {
        // shouldAssociate is true when no library user is recorded or when the recorded one
        // differs from AppConstants.spAccountId. For example, recorded "u1" with current "u1"
        // gives Mode.Offline, while recorded "u1" with current "u2" gives Mode.Online.
        String lastUserId = SessionManager.getVstbLibraryUser();
        boolean shouldAssociate = lastUserId != null
                ? !lastUserId.equals(AppConstants.spAccountId)
                : true;
        Mode mode = shouldAssociate ? Mode.Online : Mode.Offline;

        // A missing connection is only logged, and the start continues.
        if (!AppUtils.isNetworkConnected(context)) {
            CoreManager.aLog().w("Not Connected to Internet :/");
        }
        showProgress();
        // A new start is asynchronous, and LibraryStartCallback later navigates or finishes.
        if (!quickPlayManager.isAssociated()) {
            CoreManager.aLog().d("Starting Library");
            quickPlayManager.start(context,
                    mode,
                    new LibraryStartCallback(this)
            );
        } else {
            String cachedUserId = quickPlayManager.getUserId();
            // The library re-associates only when a current account id exists and differs from the
            // cached user; an empty spAccountId keeps the existing association.
            if (!TextUtils.isEmpty(AppConstants.spAccountId)
                    && !cachedUserId.equals(AppConstants.spAccountId)) {
                CoreManager.aLog().d("Different User , Trying to assocaite with current User");
                quickPlayManager.associate(AppConstants.spAccountId, mode);
            } else {
                CoreManager.aLog().d("Alreaady Associated with same user ");
            }
            // An already associated library goes straight to the main screen, whether or not it
            // re-associated.
            navigateToMain();
        }
    }

    private boolean isValidCid(String cid) {
        // A valid CID has exactly five dash-separated parts. "a-b-c-d-e" passes, "abc" fails, and
        // "a-b-c-d-" fails because split drops the trailing empty part and leaves four.
        return !TextUtils.isEmpty(cid) && cid.contains("-") && (cid.split("\\-").length == 5);
    }

    @Trace
    void navigateToMain() {
        boolean attachExtras = true;
        // Metrics are sent before the target activity is chosen.
        sendStartupMetrics();
        Intent intent;
        if (ScreenUtils.isTablet(this)) {
            intent = new Intent(this, TabletMainActivity.class);
        } else {
            intent = new Intent(this, MainActivity.class);
        }

        Bundle b = new Bundle();
        boolean hasExtras = false;
        // Deep-link data takes priority over the launch intent's extras.
        if (hasDeepLink) {
            hasExtras = true;
            // A details link puts no VIEW key in the bundle; it only sets openMovie, and only when
            // the CID is valid.
            if (branchParam.getVIEW().equals(getString(R.string.bvDetails))) {
                if (isValidCid(branchParam.getCID())) {
                    openMovie = true;
                    collectionId = branchParam.getCID();
                }
            } else {
                b.putString(getString(R.string.bkView), branchParam.getVIEW());
                if ((getString(R.string.bvCollection).equals(branchParam.getVIEW()) || getString(R.string.bvDetails).equals(branchParam.getVIEW())) && isValidCid(branchParam.getCID())) {
                    b.putString(getString(R.string.bkCid), branchParam.getCID());
                }

            }
        } else {
            Intent startIntent = getIntent();
            Bundle extras = startIntent.getExtras();
            if (extras != null) {
                String view = extras.getString(getString(R.string.bkView));
                if (view != null) {
                    hasExtras = true;
                    if (view.equals(getString(R.string.bvDetails))) {
                        if (isValidCid(extras.getString(getString(R.string.bkCid)))) {
                            openMovie = true;
                            collectionId = extras.getString(getString(R.string.bkCid));
                        }
                    } else {
                        // Any view other than details forwards the whole launch extras bundle as
                        // it is.
                        b = extras;
                    }
                }
            }
        }

        if (openMovie) {
            b.putBoolean(getResources().getString(R.string.bundleOpenMovieTitle), openMovie);
            b.putString(getResources().getString(R.string.bundleKeyCollectionId), collectionId);
            hasExtras = true;
        }

        // updateAccount forces the extras on; otherwise they are attached only if something was
        // added.
        if (updateAccount) {
            b.putBoolean(getResources().getString(R.string.bundleUpdateAccountMe), updateAccount);
        } else {
            attachExtras = hasExtras;
        }

        if (attachExtras) {
            intent.putExtras(b);
        }

        // Finishing after starting the target removes the loading screen from the back stack.
        hideProgress();
        startActivity(intent);
        finish();

    }

    @Trace
    void signInWithCredentials(String email, String phone, String countryCode, String country, String facebookId, String facebookToken) {
        // Build the login request with specified parameters
        SignUpRequest requestData = new SignUpRequest(email, phone, countryCode, country, facebookId, facebookToken);
        ApiInterface apiService =
                RetrofitClient.getRetrofit().create(ApiInterface.class);

        // The request runs asynchronously, and SignInCallback continues the flow.
        apiService.postSignIn(AppConstants.deviceSignature, requestData).enqueue(new SignInCallback(this));
    }

    private void signInIfNeeded(boolean register, String email, String phone, String countryCode,
                                String country, String facebookId, String facebookToken) {
        // When no login is needed, the library starts at once, with no network request.
        if (register) {
            signInWithCredentials(email, phone, countryCode, country, facebookId, facebookToken);
        } else {
            startLibrary(true);
        }
    }

    private void sendStartupMetrics() {
        Long currentTimeMillis = System.currentTimeMillis();
        // Converts elapsed milliseconds to seconds; for example, 3250 ms gives 3.25.
        double value = (currentTimeMillis - AppConfig.startTimeMillis) / 1000.0;
        AppConfig.startupMetrics.put("TimeToDiscover", value);
        AppConfig.startupRecorded = true;

        // User attributes and events go to New Relic only when it is enabled.
        if (AppConfig.newRelicEnabled) {
            SignInStatus signInStatus = SessionManager.getSignInStatus(context);
            if (signInStatus != null) {
                Evergent evergent = signInStatus.getEvergent();
                if (evergent != null) {
                    NewRelic.setAttribute("evid", evergent.getSpAccountID());
                }

                Basic basic = signInStatus.getBasic();
                if (basic != null) {
                    // An e-mail is preferred, and the phone number is sent only when the e-mail is
                    // empty.
                    if (!TextUtils.isEmpty(basic.getEmail())) {
                        NewRelic.setAttribute("email", basic.getEmail());
                    } else if (!TextUtils.isEmpty(basic.getPhone_number())) {
                        NewRelic.setAttribute("mobile", basic.getPhone_number());
                    }
                }
            }
            AppConfig.startupMetrics.put("VSTBUrl", AppConstants.vstbUrl);

            NewRelic.recordEvent("AppStartup", AppConfig.startupMetrics);
            NewRelic.recordMetric("AppStartTime", "AppStartup", value);
            // Reads the TimeToVstbInit entry from the same startupMetrics map.
            NewRelic.recordMetric("VstbStartTime", "AppStartup", (Double) AppConfig.startupMetrics.get("TimeToVstbInit"));
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        try {
            // The resolution string is width x height in pixels, such as "1080x1920".
            AnalyticsHelper.identifyUser(displayMetrics.widthPixels + "x" + displayMetrics.heightPixels, "Mobile");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Trace
    private void activateDevice(boolean sendVersion) {
        requestClientActivation(sendVersion, false);
    }

    @Trace
    private void requestClientActivation(boolean sendVersion, boolean sendStoredToken) {
        // <editor-fold desc="Request Initialization">
        if (TextUtils.isEmpty(AppConstants.deviceId)) {
            // The unique device ID is generated once and kept in AppConstants for later requests.
            AppConstants.deviceId = new DefaultDeviceInfoImplementation(
                    context).getUniqueID();
        }
        String pushId = AppConfig.pushId;
        String pushType = "push_id";
        String osType = "androidmobile";
        String osVersion = Build.VERSION.RELEASE;
        String deviceModel = Build.MODEL;
        String appVersion = AppConfig.appVersion;
        // </editor-fold>

        ApiInterface apiService =
                RetrofitClient.getRetrofit().create(ApiInterface.class);
        // ClientActivateCallback receives both flags, sendVersion and sendStoredToken, for the
        // next step.
        apiService.postClientActivate(
                new ClientActivateRequest(
                        AppConstants.deviceId, pushType, pushId,
                        osType, osVersion, deviceModel, appVersion
                )
        ).enqueue(new ClientActivateCallback(this, sendVersion, sendStoredToken));
    }

    @Trace
    void fetchSetup(boolean continueToMain, boolean clientActivated) {
        ApiInterface apiService =
                RetrofitClient.getRetrofit().create(ApiInterface.class);

        String securityPrefix = "Bearer";
        // The auth header is "Bearer " plus the token, for example "Bearer abc".
        apiService.getSetup(AppConstants.deviceSignature,
                securityPrefix + " " + AppConstants.accessToken)
                .enqueue(new SetupInitCallback(this, clientActivated, continueToMain));
    }

    @Trace
    void signInWithStoredToken() {
        String country = AppConstants.country;

        // The stored travelling session value is sent together with the current country.
        SignUpRequest requestData = new SignUpRequest(travellingSession, country);
        ApiInterface apiService =
                RetrofitClient.getRetrofit().create(ApiInterface.class);

        apiService.postSignIn(AppConstants.deviceSignature, requestData).enqueue(new StoredTokenSignInCallback(this));
    }

    private ProgressDialog createProgressDialog() {
        ProgressDialog pd = new ProgressDialog(context);
        pd.setMessage(getResources().getString(R.string.pleaseWait));
        return pd;
    }

    private void showProgress() {
        // Nothing is shown while the activity is finishing or when the dialog is already visible.
        if (!isFinishing() && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    void showToast(String msg) {
        // Any earlier toast is cancelled, so at most one toast from this activity is on screen.
        cancelToast();
        if (!isFinishing() && !TextUtils.isEmpty(msg)) {
            toast = AppUtils.makeErrorToastPlain(this, msg,
                    Toast.LENGTH_LONG, null);
            toast.show();
        }
    }

    private void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    @Override
    public void onLoginSequenceComplete() {
        // Pops the top login fragment and closes the activity once nothing is left.
        fragmentManager.popBackStackImmediate();
        if (fragmentManager.getBackStackEntryCount() == 0) {
            finish();
        }
    }

    @Override
    public void onFragmentCallback(Fragment fragment, boolean clearBackStack) {
        // clearBackStack becomes inclusive, so true always replaces the content.
        showFragment(fragment, clearBackStack);
    }

    @Override
    public void onDataCallback(Bundle data) {
        // A null bundle is ignored, and a missing loginNeeded defaults to false, which starts the
        // library.
        if (data != null) {
            signInIfNeeded(
                    data.getBoolean("loginNeeded", false),
                    data.getString("email"),
                    data.getString("inputNo"),
                    data.getString("countryCode"),
                    data.getString("country"),
                    data.getString("facebookId"),
                    data.getString("facebookToken")
            );
        }
    }

    @Override
    public void resetToSplash(boolean registrationComplete) {
        String tag = UserSplashFragment.class.getName();
        Fragment fragment = fragmentManager.findFragmentByTag(tag);

        // A missing splash clears the whole back stack first; an existing one is brought back to
        // the top by showFragment's pop.
        if (fragment == null) {
            fragment = new UserSplashFragment();
            // Clear any (if) backstack
            while (fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStackImmediate();
            }
        }

        showFragment(fragment, false);
    }

    @Override
    public void retryActivation() {
        activateDevice(false);
    }

    @Override
    public void setProgressVisible(boolean visible) {
        if (visible) {
            showProgress();
        } else {
            hideProgress();
        }
    }

    @Override
    public void showFailNotification(String message) {
        showToast(message);
    }

    void handleCallbackMessage(Message msg) {
        // Message code 100 reruns activation with sendVersion true, and other codes are ignored.
        switch (msg.what) {
            case 100:
                activateDevice(true);
                break;
        }
    }
}
