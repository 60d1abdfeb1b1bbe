/*
 * Handles cast library events for the player screen. It shows or hides the cast button and logs
 * failures and suspensions. The override that receives a session id puts the player into cast
 * mode, logs a connect event and schedules the controls to hide. The no-argument b calls P on
 * castConnection when that connection is set and its f returns true, then logs a disconnect event
 * and finishes the activity. Analytics events from here use page_load_player as their source.
 */
package tv.velrinia.androidbeta.views.activity;

import android.support.v7.media.MediaRouter;
import android.util.Log;
import android.view.View;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.CastDevice;

import tv.velrinia.androidbeta.models.AnalyticsEvent;
import tv.velrinia.androidbeta.util2.AnalyticsHelper;
import tv.velrinia.androidbeta.util2.AppConfig;

class PlayerCastCallbacks extends com.google.android.libraries.cast.companionlibrary.cast.a.d_2 {

    final PlayerActivity playerActivity;

    PlayerCastCallbacks(PlayerActivity playerActivity) {
        this.playerActivity = playerActivity;
    }

    @Override
    public void a(boolean visible) {
        Log.e("PlayerActivity", "Cast preset" + visible);
        // INVISIBLE, unlike GONE, keeps the button's space in the layout, so neighbouring views do
        // not shift when it toggles.
        playerActivity.castButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void a(int error, int itemNumber) {
        // error is used as a string resource id; zero or a negative value logs the placeholder
        // instead.
        Log.e("PlayerActivity", "Action failed, reason:  "
                + (error > 0 ?
                playerActivity.getString(error) :
                "Not Available")
                + ", status code: " + itemNumber);
    }

    @Override
    public void a(ApplicationMetadata appMetadata, String sessionId,
                  boolean wasLaunched) {
        playerActivity.invalidateOptionsMenu();

        AnalyticsEvent castConnectEvent = new AnalyticsEvent("button_tap_castconnect");
        castConnectEvent.setBehavior("cast");
        castConnectEvent.setSource("page_load_player");
        AnalyticsHelper.trackEvent(castConnectEvent, AnalyticsHelper.trackingEnabled);

        // castConnected is set before handleCastConnected is called, so anything that method reads
        // already reflects the connection.
        playerActivity.toggleCastNotification(true);
        playerActivity.castManager.setCastMode(true);
        playerActivity.castConnected = true;
        playerActivity.handleCastConnected();
        // The hide runnable is built only if it does not exist yet. The controls then hide after
        // 1000 ms, and any pending show is cancelled.
        if (playerActivity.hideControlsRunnable == null) {
            playerActivity.initHideControlsRunnable();
        }
        playerActivity.handler.postDelayed(playerActivity.hideControlsRunnable, 1000);
        playerActivity.handler.removeCallbacks(playerActivity.showControlsRunnable);
    }

    @Override
    public void a(CastDevice device, android.support.v7.media.MediaRouter.RouteInfo info) {
        // A null device keeps the id stored earlier.
        if(device != null) {
            AppConfig.deviceId = device.getDeviceId();
        }
    }

    @Override
    public void b() {
        if (playerActivity.castConnection != null && playerActivity.castConnection.f()) {
            // A pending hide is removed first, if one was ever created, before P is called on the
            // connection.
            if(playerActivity.hideControlsRunnable != null){
                playerActivity.handler.removeCallbacks(playerActivity.hideControlsRunnable);
            }
            // Each listed library exception and IllegalStateException from P is printed and
            // swallowed, so the disconnect event and finish still run.
            try {
                playerActivity.castConnection.P();
            } catch (com.google.android.libraries.cast.companionlibrary.cast.b.a_2 e) {
                e.printStackTrace();
            } catch (com.google.android.libraries.cast.companionlibrary.cast.b.d_2 e) {
                e.printStackTrace();
            } catch (com.google.android.libraries.cast.companionlibrary.cast.b.b_2 e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        AnalyticsEvent castDisconnectEvent = new AnalyticsEvent("button_tap_castdisconnect");
        castDisconnectEvent.setBehavior("cast");
        castDisconnectEvent.setSource("page_load_player");
        AnalyticsHelper.trackEvent(castDisconnectEvent, AnalyticsHelper.trackingEnabled);

        // The player screen closes on this callback whether or not P ran.
        playerActivity.finish();
    }

    @Override
    public void c() {
    }

    @Override
    public void a(int reason) {
        Log.d("PlayerActivity", "onConnectionSuspended() was called with cause: " + reason);
    }

    @Override
    public void a(MediaRouter.RouteInfo routeInfo) {
        // This override shows the button unconditionally, while a(boolean) may hide it.
        playerActivity.castButton.setVisibility(View.VISIBLE);
    }
}
