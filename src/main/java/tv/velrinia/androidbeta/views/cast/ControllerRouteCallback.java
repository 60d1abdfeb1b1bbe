/*
 * Forwards media router events to its ControllerDialog. Unselection or a change of any route
 * re-runs updateRouteState, which may dismiss the dialog.
 */
package tv.velrinia.androidbeta.views.cast;

import android.support.v7.media.MediaRouter;
import android.support.v7.media.MediaRouter.Callback;
import android.support.v7.media.MediaRouter.RouteInfo;

final class ControllerRouteCallback extends Callback {
    final ControllerDialog owner;

    ControllerRouteCallback(ControllerDialog controllerDialog) {
        this.owner = controllerDialog;
    }

    public void onRouteUnselected(MediaRouter router, RouteInfo route) {
        this.owner.updateRouteState();
    }

    public void onRouteChanged(MediaRouter router, RouteInfo route) {
        this.owner.updateRouteState();
    }

    public void onRouteVolumeChanged(MediaRouter router, RouteInfo route) {
        // Volume events for other routes are ignored; the match is by reference to the route
        // captured by the dialog.
        if (route == this.owner.selectedRoute) {
            this.owner.updateVolume();
        }
    }
}
