/*
 * Base activity that reacts to losing the network or the library's online association by showing a
 * retry prompt dialog or, failing that, a full-screen offline view over the content. Each subclass
 * layout is wrapped in a FrameLayout container so that view can be laid on top. Each activity
 * attaches itself to a shared AssociationFailureReceiver in onCreate and detaches in onDestroy,
 * and listens to the library network manager between onStart and onStop. updateConnectionState,
 * run after every resume and on each retry click, chooses between offline mode, reconnecting the
 * library and showing the offline UI. Dialogs that register through ListenerHost are tracked
 * weakly so they can all be dismissed at once.
 */
package tv.velrinia.androidbeta.views.activity;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.core.config.exposed.network.NetworkManagerListener;
import com.ixletor.core.config.exposed.network.NetworkStatus;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.model.library.Mode;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import tv.velrinia.androidbeta.util2.AppUtils;
import tv.velrinia.androidbeta.util2.PrefsHelper;
import tv.velrinia.androidbeta.qpimplementations.VstbLibraryManager;
import tv.velrinia.androidbeta.views.fragments.dialog.InfoConfirmDialog;
import tv.velrinia.androidbeta.views.view.BaseDialog;
import tv.velrinia.androidbeta.views.view.EmptyStateView;
import tv.velrinia.androidbeta.views.view.ListenerHost;
import tv.velrinia.androidbetaapp.R;

public abstract class BaseNetworkActivity extends AppCompatActivity implements NetworkManagerListener, ListenerHost {

    /**
     * Static, so every instance shares one receiver; each onCreate replaces the held activity, so
     * only the most recently created live activity gets failure callbacks.
     */
    private static final AssociationFailureReceiver receiver = new AssociationFailureReceiver();

    /**
     * Weak references so tracking a dialog does not keep it alive; cleared entries stay in the
     * list until onDestroy empties it.
     */
    private ArrayList<WeakReference<BaseDialog>> dialogs = new ArrayList<>();

    protected ViewGroup container;
    /**
     * True only between onPostResume and onStop or the saving of instance state. Fragment dialogs are shown or dismissed only
     * while it is set, because fragment transactions after the state is saved throw.
     */
    protected boolean resumed = false;

    private EmptyStateView offlineView;

    /**
     * Setting offlineView to null matters because isOfflineViewShown only tests for null; a later
     * showOfflineView then builds a fresh view.
     */
    void hideOfflineView() {
        if (isOfflineViewShown()) {
            container.removeView(offlineView);
            container.setClickable(false);
            offlineView = null;
        }
    }

    void dismissDialogs() {
        CoreManager.aLog().d("Enter");
        // Plain BaseDialogs are dismissed in any lifecycle state.
        for (WeakReference<BaseDialog> weakReference : dialogs) {
            BaseDialog dialog = weakReference.get();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        // DialogFragments are dismissed only while resumed, since fragment transactions after the
        // state is saved throw; the offline prompt itself is skipped so it stays up.
        if (resumed) {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            CoreManager.aLog().d("fragments %s", fragments);
            if (fragments != null) {
                for (Fragment fragment : fragments) {
                    if (fragment instanceof DialogFragment) {
                        if (!"network_offline_prompt".equals(fragment.getTag())) {
                            CoreManager.aLog().w("trying to dismiss %s", fragment.getTag());
                            // Fragments that are not resumed or are already being removed are left
                            // alone so nothing is dismissed twice.
                            if (fragment.isResumed() && !fragment.isRemoving()) {
                                ((DialogFragment) fragment).dismiss();
                            }
                        }
                    }
                }
            }
        } else {
            CoreManager.aLog().d("activity not resumed");
        }
    }

    void showOfflineView() {
        if (!isOfflineViewShown()) {
            if (offlineView == null) {
                // Clicking this view calls updateConnectionState(true) through RetryClickListener.
                offlineView = new EmptyStateView(this, new RetryClickListener(this));
            }
            offlineView.setupHeader(true);
            offlineView.setupHeaderLogo(true);
            container.addView(offlineView);
            // The container consumes clicks while the offline view covers it; hideOfflineView
            // turns this off again.
            container.setClickable(true);
        }
    }

    /**
     * The error is not read; every association failure leads to the same prompt or offline view.
     */
    void onAssociationFailure(ErrorInfo error) {
        showOfflinePrompt();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        receiver.attach(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the removal in onStop so a stopped activity receives no network callbacks.
        setNetworkListening(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Must be set before updateConnectionState, because showOfflinePrompt shows the dialog
        // only while resumed and otherwise falls back to the offline view.
        resumed = true;
        // Passing false means an offline prompt or view that is already up is not shown again.
        updateConnectionState(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        resumed = false;
        setNetworkListening(false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // From here until the next onPostResume no dialog fragment is shown or dismissed.
        resumed = false;
    }

    @Override
    public void onBackPressed() {
        // With the offline view up or offline mode on, Back closes the activity instead of going
        // back through the usual handling.
        if (isOfflineViewShown() || isOfflineMode()) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        receiver.detach(this);
        dialogs.clear();
    }

    @Override
    public void setContentView(int layoutResID) {
        // inflate with a non-null root attaches the layout and returns the root, so the new
        // container itself becomes the content view through the View overload.
        container = new FrameLayout(this);
        View innerView = getLayoutInflater().inflate(layoutResID, container);
        setContentView(innerView);
    }

    private boolean isOfflineMode() {
        // Stored as a string; Boolean.valueOf gives true only for "true" in any case, so null or
        // any other value reads as online.
        return Boolean.valueOf(PrefsHelper.getAppPref(getString(R.string.offlineModeKey)));
    }

    private void setNetworkListening(boolean add) {
        if (add) {
            LibraryManager.getInstance().getNetworkManager().addNetworkManagerListener(this);
        } else {
            LibraryManager.getInstance().getNetworkManager().removeNetworkManagerListener(this);
        }
    }

    @Override
    public void onNetworkStatusChanged(NetworkStatus status) {
        // Only a total loss of access prompts, and never once the user has chosen offline mode.
        if (status == NetworkStatus.NO_NETWORK_ACCESS) {
            if (!isOfflineMode()) {
                showOfflinePrompt();
            }
        }
    }

    //============================================================
    //----------     Retry Prompt
    //===========================================================
    private void showOfflinePrompt() {
        CoreManager.aLog().d("Enter");
        // Needs a resumed, live activity and no prompt already up; otherwise the offline view is
        // shown instead, which also happens while the prompt is already showing.
        if (!isOfflinePromptShowing() && resumed && !isFinishing() && !isDestroyed()) {
            InfoConfirmDialog dialog = new InfoConfirmDialog();
            Bundle options = new Bundle();
            options.putString(getString(R.string.bundleKeyFrom), getString(R.string.unable_to_connect));
            options.putString(getString(R.string.bundleKeyType), getString(R.string.connection_difficulty_description));
            options.putInt(getString(R.string.bundleKeyImageId), R.drawable.ic_no_connection);
            dialog.setArguments(options);
            dialog.setCallback(new OfflinePromptCallback(this));
            // This tag is how isOfflinePromptShowing, dismissOfflinePrompt and dismissDialogs find
            // or skip the prompt.
            dialog.show(getSupportFragmentManager(), "network_offline_prompt");
        } else {
            CoreManager.aLog().d("Not Resumed , Show refresh Again !");
            showOfflineView();
        }
    }

    private boolean isOfflinePromptShowing() {
        return getSupportFragmentManager().findFragmentByTag("network_offline_prompt") != null;
    }

    private void dismissOfflinePrompt() {
        Fragment offlinePrompt = getSupportFragmentManager().findFragmentByTag("network_offline_prompt");
        if (offlinePrompt != null) {
            if (offlinePrompt instanceof DialogFragment) {
                ((DialogFragment) offlinePrompt).dismiss();
            } else {
                // A non-dialog fragment holding the tag is removed with a plain transaction.
                getSupportFragmentManager().beginTransaction().remove(offlinePrompt).commit();
            }
        }
    }

    private boolean isOfflineViewShown() {
        return offlineView != null;
    }

    /**
     * Checks the offline mode and network state, then shows or hides the offline prompt and view.
     */
    public void updateConnectionState(boolean showPrompt) {
        CoreManager.aLog().d("Enter");
        // Cases in order: offline mode clears all offline UI and hands over to the subclass; a
        // connection reconnects the library when needed; no connection shows offline UI.
        if (isOfflineMode()) {
            CoreManager.aLog().d("App is in Offline Mode !");
            dismissOfflinePrompt();
            hideOfflineView();
            onOfflineMode();
        } else if (AppUtils.isNetworkConnected(this)) {
            VstbLibraryManager manager = VstbLibraryManager.getInstance();
            // Starting: wait. Associated but not online: re-associate online with the same user.
            // Not associated: start online. Associated and online needs nothing.
            if (manager.isStarting()) {
                CoreManager.aLog().w("Already Starting, Let's Wait ");
            } else if (manager.isAssociated() && !manager.isOnlineAssociation()) {
                CoreManager.aLog().d("Library Not Online, Associationg Online ");
                manager.associate(manager.getUserId(), Mode.Online);
            } else if (!manager.isAssociated()) {
                CoreManager.aLog().e("Library Not Started At All :/");
                manager.start(getApplicationContext(), Mode.Online, null);
            }
            // onNetworkAvailable runs only for explicit retries, not on every resume.
            if (showPrompt) {
                onNetworkAvailable();
            }
            hideOfflineView();
        } else {
            CoreManager.aLog().w("Not Connected to Internet Yet :/");
            // A retry always tries the prompt again; with showPrompt false an existing prompt or
            // view is left as it is.
            if (showPrompt) {
                showOfflinePrompt();
            } else {
                if (isOfflinePromptShowing() || isOfflineViewShown()) {
                    CoreManager.aLog().d("Already showing an offline View ");
                } else {
                    showOfflinePrompt();
                }
            }
        }
    }

    @Override
    public void addListener(BaseDialog dialog) {
        CoreManager.aLog().d("Enter %s", dialog);
        // Identity comparison, so each dialog is stored at most once; a cleared reference never
        // matches a non-null dialog.
        WeakReference<BaseDialog> found = null;
        for (WeakReference<BaseDialog> ref : dialogs) {
            BaseDialog child = ref.get();
            if (child == dialog) {
                found = ref;
                break;
            }
        }
        if (found == null) {
            dialogs.add(new WeakReference<>(dialog));
        }
    }

    @Override
    public void removeListener(BaseDialog dialog) {
        CoreManager.aLog().d("Enter %s", dialog);
        // Removes the reference to this exact dialog; an unknown dialog is ignored.
        WeakReference<BaseDialog> found = null;
        for (WeakReference<BaseDialog> ref : dialogs) {
            BaseDialog child = ref.get();
            if (child == dialog) {
                found = ref;
                break;
            }
        }
        if (found != null) {
            dialogs.remove(found);
        }
    }

    /**
     * Called from updateConnectionState(true) when a connection is present.
     */
    protected abstract void onNetworkAvailable();

    /**
     * Called when updateConnectionState finds offline mode on, and after the user confirms offline
     * mode in the prompt.
     */
    protected abstract void onOfflineMode();

}
