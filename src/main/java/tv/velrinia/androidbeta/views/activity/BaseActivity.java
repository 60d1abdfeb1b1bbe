/*
 * Base for the app's activities, holding session, cast, analytics and dialog handling. On creation
 * it calls restoreSession when the static token or account fields are empty, applies the language,
 * logs a startup event, prepares cast, picks the API environment after a successful restore and
 * uploads files from the log directory to S3. Resume and pause log foreground and background
 * events behind a one-shot skip flag and pass the same cast consumer to the cast manager, while
 * stop and destroy drop any progress dialog and toast. Subclasses get a single progress dialog, an
 * error toast and a session-expired dialog.
 */
package tv.velrinia.androidbeta.views.activity;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.widgets.MiniController;
import com.ixletor.core.config.exposed.CoreManager;

import java.io.File;
import java.util.List;

import tv.velrinia.androidbeta.models.AnalyticsEvent;
import tv.velrinia.androidbeta.models.AppConstants;
import tv.velrinia.androidbeta.network.ApiInterface;
import tv.velrinia.androidbeta.network.ApiEnvironment;
import tv.velrinia.androidbeta.network.RetrofitClient;
import tv.velrinia.androidbeta.util.SessionManager;
import tv.velrinia.androidbeta.util2.AnalyticsHelper;
import tv.velrinia.androidbeta.util2.ApiRequestHelper;
import tv.velrinia.androidbeta.util2.AppConfig;
import tv.velrinia.androidbeta.util2.AppUtils;
import tv.velrinia.androidbeta.util2.PrefsHelper;
import tv.velrinia.androidbeta.views.activity.tablet.TabletLoadingActivity;
import tv.velrinia.androidbeta.views.fragments.TrackedFragment;
import tv.velrinia.androidbeta.views.fragments.dialog.InfoConfirmDialog;
import tv.velrinia.androidbetaapp.R;

public abstract class BaseActivity extends BaseNetworkActivity {
    /**
     * Last toast shown by showError, kept so cancelToast can cancel it before another one is shown
     * or when the activity stops.
     */
    private Toast toast;
    /**
     * Non-null only between showProgress and hideProgress, which is how showProgress avoids
     * opening a second dialog.
     */
    private ProgressDialog progressDialog;

    /**
     * Session-expired dialog built by createConfirmDialog; each time showError gets the
     * login-again message, the old one is dismissed and a new one replaces it.
     */
    private InfoConfirmDialog confirmDialog;
    boolean isHoneycomb = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

    /**
     * Set in initCast and fetched again on every resume; onPause uses the field as it stands.
     */
    private VideoCastManager castManager;
    /**
     * Built once in initCast, and the same instance is passed to the cast manager in both onResume
     * and onPause.
     */
    private com.google.android.libraries.cast.companionlibrary.cast.a.c_2 castConsumer;
    com.google.android.libraries.cast.companionlibrary.widgets.b_2 miniController;
    /**
     * Route button from onCreateOptionsMenu; it stays null when the cast menu is hidden, the
     * sign-in status is null or its registration status is 0, and showIntroOverlay then schedules
     * nothing.
     */
    MenuItem mediaRouteMenuItem;
    /**
     * Follows whether a route menu item is held after the last menu creation.
     */
    boolean castReady;
    MenuItem introAnchor;
    /**
     * showIntroOverlay refreshes the cast controls only while this is null.
     */
    com.google.android.libraries.cast.companionlibrary.widgets.e_2.Overlay introOverlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // First restore attempt, with the activity context, runs when either the access token or
        // the account id is missing.
        if (TextUtils.isEmpty(AppConstants.accessToken) || TextUtils.isEmpty(AppConstants.spAccountId))
            SessionManager.restoreSession(this);

        com.google.android.libraries.cast.companionlibrary.cast.a_2.a(this);
        AppUtils.applyLanguage((Context) this);

        AnalyticsEvent event = new AnalyticsEvent("page_load_appstartup");
        event.setBehavior("appstate");
        AnalyticsHelper.trackEvent(event, AnalyticsHelper.trackingEnabled);

        initCast();

        // Checked again after the first attempt: only if the account id is still empty does a
        // second restore, through the application context, decide the API environment.
        if (TextUtils.isEmpty(AppConstants.spAccountId)) {
            boolean result = SessionManager.restoreSession(getApplicationContext());

            if (result) {
                // The raw value is passed first, then the switch passes the normalised name;
                // apiEnvironment must be non-null here, since a switch on a null String throws
                // NullPointerException.
                ApiRequestHelper.setEnvironment(AppConstants.apiEnvironment);

                // Any value other than staging or nightly falls to production, e.g. "dev" selects
                // PRODUCTION and saves "prod" as the stored selection.
                switch (AppConstants.apiEnvironment) {
                    case "staging":
                        RetrofitClient.setEnvironment(ApiEnvironment.STAGING);
                        ApiRequestHelper.setEnvironment("staging");
                        PrefsHelper.setSecureString(BaseActivity.this, getString(R.string.keyApiEnvSelection), "staging");
                        break;

                    case "nightly":
                        RetrofitClient.setEnvironment(ApiEnvironment.NIGHTLY);
                        ApiRequestHelper.setEnvironment("nightly");
                        PrefsHelper.setSecureString(BaseActivity.this, getString(R.string.keyApiEnvSelection), "nightly");
                        break;

                    case "prod":
                    default:
                        RetrofitClient.setEnvironment(ApiEnvironment.PRODUCTION);
                        ApiRequestHelper.setEnvironment("prod");
                        PrefsHelper.setSecureString(BaseActivity.this, getString(R.string.keyApiEnvSelection), "prod");
                        break;
                }
            }
        }

        // Runs on every creation, so each activity built on this base scans the log directory
        // again.
        uploadLogFiles();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The skip flag is one-shot: when set, this resume sends no event and clears it, so the
        // next resume is tracked again.
        if (!AppConfig.skipNextAppResumeEvent) {
            AnalyticsEvent event = new AnalyticsEvent("button_tap_appresume");
            event.setBehavior("appstate");
            event.setSource("button_tap_appbackgrounded");
            AnalyticsHelper.trackEvent(event, AnalyticsHelper.trackingEnabled);
        } else {
            AppConfig.skipNextAppResumeEvent = false;
        }

        // onPause uses this field without fetching it, so it relies on initCast or this line
        // having set it.
        castManager = VideoCastManager.getInstance();
        castManager.b();
        castManager.a(castConsumer);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Unlike onResume this leaves the skip flag set, so a flag raised before pausing
        // suppresses both this backgrounded event and the following resume event.
        if (!AppConfig.skipNextAppResumeEvent) {
            AnalyticsEvent event = new AnalyticsEvent("button_tap_appbackgrounded");
            event.setBehavior("appstate");
            event.setSource(AnalyticsHelper.lastEventName);
            AnalyticsHelper.trackEvent(event, AnalyticsHelper.trackingEnabled);
        }

        castManager.c();
        castManager.b(castConsumer);
    }

    @Override
    protected void onStop() {
        super.onStop();
        hideProgressAndToast();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // hideProgress does nothing when no dialog is held, so repeating the onStop cleanup here
        // is harmless.
        hideProgressAndToast();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_profile, menu);

        // The route button is added only when the cast menu isn't hidden and a sign-in status
        // exists with a registration status other than 0.
        if (!AppConfig.hideCastMenu)
            if (AppConstants.signInStatus != null && AppConstants.signInStatus.getRegistration_status() != 0)
                mediaRouteMenuItem = castManager.addMediaRouterButton(menu, R.id.media_route_menu_item);
        castReady = mediaRouteMenuItem != null;

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onNetworkAvailable() {
        CoreManager.aLog().d("Enter");
        // The list can be null when no fragment has been added, which the null check covers.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();

        if (fragments != null) {
            for (Fragment fragment : fragments) {
                // Only tracked fragments that are resumed and not being removed reload, so
                // departing screens don't refetch when the network returns.
                if (fragment instanceof TrackedFragment && fragment.isResumed() && !fragment.isRemoving()) {
                    ((TrackedFragment) fragment).reload();
                }
            }
        }
    }

    private void hideProgressAndToast() {
        hideProgress();
        cancelToast();
    }

    // Clears the local session and restarts the app from the loading screen.
    protected void logoutAndRestart() {
        SessionManager.logout(getApplicationContext());
        AnalyticsHelper.resetIdentity(getApplicationContext());

        Intent restartIntent = new Intent(getApplicationContext(), TabletLoadingActivity.class);
        // Session and analytics identity are cleared before the loading screen starts. CLEAR_TASK
        // removes every activity in the task, so the loading screen becomes its only activity.
        restartIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(restartIntent);
        finish();
    }

    public void postLogoutRequest() {
        // A new service proxy is created from the shared Retrofit instance on each call.
        ApiInterface apiInterface = RetrofitClient.getRetrofit().create(ApiInterface.class);
        // The Bearer value is built from the static session fields, so they must hold the current
        // token and device signature when this is called.
        apiInterface.postLogout(AppConstants.deviceSignature, "Bearer " + AppConstants.accessToken)
                .enqueue(new VoidResponseCallback(this));
    }


    // Shows the cast introduction over the route button once a cast device is around.
    void showIntroOverlay() {
        introAnchor = mediaRouteMenuItem;
        // With no overlay yet the controls are refreshed, which schedules the overlay a second
        // later if a route button exists; without one nothing is scheduled.
        if (introOverlay == null) {
            refreshCastControls();
        }
    }

    // The confirm dialog's button: the session is over, so sign out and start again.
    void onActionButtonClick() {
        logoutAndRestart();
    }

    // The logout request has finished, whatever its result.
    void onRequestFinished() {
        logoutAndRestart();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void refreshCastControls() {
        if (miniController != null)
            miniController.b();

        // The Handler binds to the calling thread's looper, so this must run on a thread that has
        // one, such as the UI thread.
        if (mediaRouteMenuItem != null)
            new Handler().postDelayed(new IntroOverlayRunnable(this), 1000);
    }

    private void initCast() {
        castManager = VideoCastManager.getInstance();
        // The mini controller view is looked up by id in the activity's current content.
        MiniController miniController = (MiniController) findViewById(R.id.miniController);
        castManager.addMiniController(miniController);
        // This consumer is the instance passed to the cast manager in onResume and onPause.
        castConsumer = new GeneralCastCallbacks(this);
    }

    // Renames finished log files and uploads them to S3.
    private void uploadLogFiles() {
        // Log directory at the root of external storage; the trailing slash lets file names be
        // appended directly.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hooqlog/";
        File directory = new File(path);

        if (directory != null) {
            // listFiles returns null when the path is not a directory or cannot be read, and an
            // empty array when it holds nothing; both skip the upload setup.
            File[] files = directory.listFiles();

            if (files != null && files.length > 0) {
                // Credentials, the S3 client and the transfer utility are built only when there is
                // at least one file to send.
                CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                        this,
                        "ap-northeast-1:YOUR-IDENTITY-POOL-ID",
                        Regions.AP_NORTHEAST_1
                );

                AmazonS3 s3 = new AmazonS3Client(credentialsProvider);
                s3.setRegion(Region.getRegion(Regions.US_EAST_1));
                TransferUtility transferUtility = new TransferUtility(s3, this);
                S3TransferListener listener;

                for (int i = 0; i < files.length; i++) {
                    File file = files[i];

                    // Every ".out" in the name becomes ".fnl", e.g. "session1.out" turns into
                    // "session1.fnl"; a name without ".out" stays the same and that file is still
                    // uploaded.
                    String newFileName = path + file.getName().replace(".out", ".fnl");
                    File modifiedFile = new File(newFileName);
                    file.renameTo(modifiedFile);
                    Log.d("Files", "FileName:" + modifiedFile);

                    if (modifiedFile != null) {
                        // Each file goes to the playback-logs bucket with its new name as key and
                        // gets its own transfer listener.
                        TransferObserver observer = transferUtility.upload("playback-logs", modifiedFile.getName(), modifiedFile);
                        listener = new S3TransferListener(this, file);
                        observer.setTransferListener(listener);
                    }
                }
            }
        }
    }

    public void showError(String error) {
        // Any earlier error toast is cancelled first, even when nothing new is then shown.
        cancelToast();

        // Nothing is shown for a finishing activity or for an empty or null message.
        if (!isFinishing()) {
            if (!TextUtils.isEmpty(error)) {
                // The login-again message must match the string resource exactly to get the
                // session-expired dialog instead of a toast; the old dialog is dismissed first so
                // only one is shown.
                if (error.equals(getResources().getString(R.string.loginAgain))) {
                    dismissConfirmDialog();
                    createConfirmDialog();
                    confirmDialog.show(getSupportFragmentManager(), "confirmDialog");
                } else {
                    // Kept in the field so cancelToast, onStop and onDestroy can cancel it.
                    toast = AppUtils.makeErrorToastPlain(this, error, Toast.LENGTH_LONG, null);
                    toast.show();
                }
            }
        }
    }

    protected void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    protected void dismissConfirmDialog() {
        if (confirmDialog != null)
            confirmDialog.dismiss();
    }

    private void createConfirmDialog() {
        confirmDialog = new InfoConfirmDialog();

        Bundle bundle = new Bundle();
        bundle.putString(getString(R.string.bundleKeyFrom), getString(R.string.sessionExpired));
        bundle.putString(getString(R.string.bundleKeyType), getString(R.string.loginAgain));
        // Arguments carry the session-expired and login-again strings plus a negative-image flag
        // under the app's bundle keys.
        bundle.putBoolean(getResources().getString(R.string.bundleKeyIsNegativeImage), true);

        confirmDialog.setArguments(bundle);
        confirmDialog.setConfirmClickListener(new GeneralMainClickListener(BaseActivity.this));
    }

    private ProgressDialog createProgressDialog(boolean isCancelable) {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setCancelable(isCancelable);
        dialog.setMessage(getResources().getString(R.string.pleaseWait));
        return dialog;
    }

    protected void showProgress(boolean isCancelable) {
        // A call while a dialog is already held is ignored, even if it asks for a different
        // cancelable setting.
        if (!isFinishing() && progressDialog == null) {
            progressDialog = createProgressDialog(isCancelable);
            progressDialog.show();
        }
    }

    protected void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the field lets the next showProgress create a new dialog.
            progressDialog = null;
        }
    }
}
