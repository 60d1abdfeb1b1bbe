/*
 * Receives the vstb library's startup, association and stop callbacks and turns them into app-side
 * work. The host manager is held only weakly. Startup outcomes reach the host's StartupListener
 * through StartupSuccessRunnable or StartupFailureRunnable, posted to
 * VstbLibraryManager.mainHandler. Elapsed time and status are written into
 * AppConfig.startupMetrics, which the host then records. A startup that ends in offline mode posts
 * OnlineModeRunnable to re-associate online when a network is connected and the offline preference
 * is not set. onStopComplete unregisters the listener, so no further callbacks arrive.
 */
package tv.velrinia.androidbeta.qpimplementations;

import android.util.Log;

import com.ixletor.core.config.exposed.CoreManager;
import com.ixletor.core.config.exposed.error.ErrorInfo;
import com.ixletor.vstb.eventlogger.exposed.EventLoggerManager;
import com.ixletor.vstb.exposed.LibraryManager;
import com.ixletor.vstb.exposed.model.core.VersionUpgradeInformation;
import com.ixletor.vstb.exposed.model.library.Association;
import com.ixletor.vstb.exposed.model.library.LibraryManagerListenerModel;
import com.ixletor.vstb.exposed.model.library.Mode;

import java.lang.ref.WeakReference;

import tv.velrinia.androidbeta.util.SessionManager;
import tv.velrinia.androidbeta.util2.AppConfig;
import tv.velrinia.androidbeta.util2.AppUtils;
import tv.velrinia.androidbeta.util2.PrefsHelper;
import tv.velrinia.androidbeta.core.CoreInitializer;
import tv.velrinia.androidbeta.models.AppConstants;
import tv.velrinia.androidbeta.session.SessionInitializer;
import tv.velrinia.androidbetaapp.R;

class LibraryStartupListener extends LibraryManagerListenerModel {
    /**
     * Weak so that registering this listener with the library does not keep the manager alive;
     * get() may return null, and the callbacks below check for that.
     */
    private final WeakReference<VstbLibraryManager> hostRef;

    LibraryStartupListener(VstbLibraryManager host) {
        hostRef = new WeakReference<>(host);
    }

    @Override
    public void onStartupSuccess() {
        CoreManager.aLog().d("Enter", new Object[0]);
        // These initialisations run before the host check, so they happen even when the host has
        // already been collected.
        CoreInitializer.getInstance();
        SessionInitializer.getInstance().init();
        CastEventNotifier.getInstance().register();
        VstbLibraryManager host = this.hostRef.get();
        if (host == null) {
            CoreManager.aLog().e("qplibrary is null", new Object[0]);
            return;
        }
        // Success reaches the StartupListener on the main handler thread; it is posted before the
        // association is inspected, so offline and online startups both report success.
        VstbLibraryManager.mainHandler.post(new StartupSuccessRunnable(this, host));
        Association association = LibraryManager.getInstance().getAssociation();
        // The associated user's id is stored for the session before branching on the mode.
        SessionManager.setVstbLibraryUser(association.getUser().getId());
        if (association.getMode() == Mode.Offline) {
            // Boolean.valueOf(String) is true only for "true" in any case; a missing or other
            // value gives false, so a stored "TRUE" counts as offline chosen and a null preference
            // does not.
            Boolean offLine = Boolean.valueOf(PrefsHelper.getAppPref(VstbLibraryManager.getContext().getString(R.string.offlineModeKey)));
            CoreManager.aLog().d("Application Mode = %s", offLine);
            // Switch back to online mode once a network is available and offline mode was not chosen
            if (AppUtils.isNetworkConnected(VstbLibraryManager.getContext()) && !offLine.booleanValue()) {
                // The offline branch records no metrics and leaves the loading dialog alone; the
                // re-association is expected to produce those steps later.
                VstbLibraryManager.mainHandler.post(new OnlineModeRunnable(this, host));
            }
        } else {
            Log.i("QPLibrary", "Enter " + association);
            // Seconds since app start, e.g. startTimeMillis 1000 and now 3500 gives (3500 - 1000)
            // / 1000.0 = 2.5.
            AppConfig.startupMetrics.put("TimeToVstbInit", Double.valueOf(((double) (Long.valueOf(System.currentTimeMillis()).longValue() - AppConfig.startTimeMillis.longValue())) / 1000.0d));
            AppConfig.startupMetrics.put("Status", "success");
            // Bitrate settings come from the device session's extended attributes and are applied
            // before the metrics are recorded.
            host.applyBitrateConfig(LibraryManager.getInstance().getDeviceSession().getExtendedAttributes());
            host.recordStartupMetrics(VstbLibraryManager.getContext());
            EventLoggerManager.getInstance().setUserAccountInfo(AppConstants.spAccountId, null, "Registered");
            // The dialog may never have been created or may already be closed, hence both checks.
            if (host.loadingDialog != null && host.loadingDialog.isShowing()) {
                host.loadingDialog.dismiss();
            }
        }
    }

    @Override
    public void onStartupFailure(ErrorInfo error) {
        VstbLibraryManager host = this.hostRef.get();
        // The failure is broadcast before the host check, so receivers hear of it even when the
        // host is gone.
        VstbLibraryManager.broadcastAssociationFailure(error);
        if (host == null) {
            CoreManager.aLog().e("qplibrary is null", new Object[0]);
            return;
        }
        // The error is passed on unchanged, including when it is null.
        VstbLibraryManager.mainHandler.post(new StartupFailureRunnable(this, host, error));
        // A null error skips all metric writes, so nothing is recorded for that startup.
        if (error != null) {
            CoreManager.aLog().e("Enter error : %s", error);
            if (error.getInternalError() != null) {
                CoreManager.aLog().e("Internal Error %s", error.getInternalError());
            }
            AppConfig.startupMetrics.put("TimeToVstbInit", Double.valueOf(((double) (Long.valueOf(System.currentTimeMillis()).longValue() - AppConfig.startTimeMillis.longValue())) / 1000.0d));
            AppConfig.startupMetrics.put("ErrorCode", error.getErrorCode());
            AppConfig.startupMetrics.put("Status", "failure");
            host.recordStartupMetrics(VstbLibraryManager.getContext());
        }
    }

    @Override
    public void onAssociationSuccess(Association association) {
        // Repeats the online startup-success work, but stores no user id and posts nothing to the
        // StartupListener.
        VstbLibraryManager host = this.hostRef.get();
        if (host == null) {
            CoreManager.aLog().e("qplibrary is null", new Object[0]);
            return;
        }
        CoreManager.aLog().d("Enter : %s", association);
        SessionInitializer.getInstance().init();
        CastEventNotifier.getInstance().register();
        AppConfig.startupMetrics.put("TimeToVstbInit", Double.valueOf(((double) (Long.valueOf(System.currentTimeMillis()).longValue() - AppConfig.startTimeMillis.longValue())) / 1000.0d));
        AppConfig.startupMetrics.put("Status", "success");
        host.applyBitrateConfig(LibraryManager.getInstance().getDeviceSession().getExtendedAttributes());
        host.recordStartupMetrics(VstbLibraryManager.getContext());
        EventLoggerManager.getInstance().setUserAccountInfo(AppConstants.spAccountId, null, "Registered");
        if (host.loadingDialog != null && host.loadingDialog.isShowing()) {
            host.loadingDialog.dismiss();
        }
    }

    @Override
    public void onAssociationFailure(Association activeAssociation, ErrorInfo error) {
        CoreManager.aLog().e("Enter association : %s, error : %s", activeAssociation, error);
        if (error.getInternalError() != null) {
            CoreManager.aLog().e("Internal Error %s", error.getInternalError());
        }
        // Unlike a startup failure, this only logs and broadcasts; no metrics are written and no
        // listener is called.
        VstbLibraryManager.broadcastAssociationFailure(error);
    }

    @Override
    public void onNewVersionAvailable(VersionUpgradeInformation verisonUpg) {
        // A new version is only logged; nothing triggers an upgrade.
        CoreManager.aLog().w("verisonUpg : %s", verisonUpg);
    }

    @Override
    public void onStopComplete() {
        CoreManager.aLog().d("Enter", new Object[0]);
        // Removing itself after the stop means a later restart must register a new listener to get
        // callbacks.
        LibraryManager.getInstance().removeListener(this);
    }
}
