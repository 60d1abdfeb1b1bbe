/*
 * Reacts to cast library events for a base activity. It logs failures and suspensions, refreshes
 * the options menu, and sends a cast analytics event in the two overrides that carry the connect
 * and disconnect event names. It also stores the cast device id in AppConfig, and shows the intro
 * overlay when told visible true while castReady is set.
 */
package tv.velrinia.androidbeta.views.activity;

import android.support.v7.media.MediaRouter;
import android.util.Log;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.CastDevice;

import tv.velrinia.androidbeta.models.AnalyticsEvent;
import tv.velrinia.androidbeta.util2.AnalyticsHelper;
import tv.velrinia.androidbeta.util2.AppConfig;

class GeneralCastCallbacks extends com.google.android.libraries.cast.companionlibrary.cast.a.d_2 {

    final BaseActivity activity;

    GeneralCastCallbacks(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(int error, int itemNumber) {
        // error is used as a string resource id; zero or a negative value has no text to look up,
        // so the placeholder is logged instead of calling getString.
        Log.e("GeneralMainActivity", "Action failed, reason:  "
                + (error > 0 ? activity.getString(error) : "Not Available")
                + ", status code: " + itemNumber);
    }

    @Override
    public void a(ApplicationMetadata appMetadata, String sessionId,
                  boolean wasLaunched) {
        // invalidateOptionsMenu makes Android rebuild the menu the next time it is shown; the
        // event's source is the current AnalyticsHelper.sku.
        activity.invalidateOptionsMenu();

        AnalyticsEvent castConnectEvent = new AnalyticsEvent("button_tap_castconnect");
        castConnectEvent.setBehavior("cast");
        castConnectEvent.setSource(AnalyticsHelper.sku);
        AnalyticsHelper.trackEvent(castConnectEvent, AnalyticsHelper.trackingEnabled);
    }

    @Override
    public void a(CastDevice device, MediaRouter.RouteInfo info) {
        // A null device leaves the id stored earlier in place.
        if (device != null){
            AppConfig.deviceId = device.getDeviceId();
        }
    }

    @Override
    public void b() {
        activity.invalidateOptionsMenu();

        AnalyticsEvent castDisconnectEvent = new AnalyticsEvent("button_tap_castdisconnect");
        castDisconnectEvent.setBehavior("cast");
        castDisconnectEvent.setSource(AnalyticsHelper.sku);
        AnalyticsHelper.trackEvent(castDisconnectEvent, AnalyticsHelper.trackingEnabled);
    }

    @Override
    public void c() {
    }

    @Override
    public void a(boolean visible) {
        // Both conditions must hold, so a visible flag alone shows nothing until castReady is
        // true.
        if (visible && activity.castReady) {
            activity.showIntroOverlay();
        }
    }
    @Override
    public void a(int reason) {
        Log.d("GeneralMainActivity", "onConnectionSuspended() was called with cause: " + reason);
    }
}
