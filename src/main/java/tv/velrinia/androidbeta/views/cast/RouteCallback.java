/*
 * MediaRouter callback that keeps HooqRouteChooserDialog in step with routes: any add, change or
 * removal refreshes the list, and selecting a route closes the dialog. The dialog registers it
 * only while attached to a window.
 */
package tv.velrinia.androidbeta.views.cast;

import android.support.v7.media.MediaRouter;

final class RouteCallback extends android.support.v7.media.MediaRouter.Callback
{
    final HooqRouteChooserDialog dialog; 

    RouteCallback(HooqRouteChooserDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onRouteAdded(MediaRouter router, android.support.v7.media.MediaRouter.RouteInfo route)
    {
        dialog.refreshRoutes();
    }

    @Override
    public void onRouteChanged(MediaRouter router, android.support.v7.media.MediaRouter.RouteInfo route)
    {
        dialog.refreshRoutes();
    }

    @Override
    public void onRouteRemoved(MediaRouter router, android.support.v7.media.MediaRouter.RouteInfo route)
    {
        dialog.refreshRoutes();
    }

    @Override
    public void onRouteSelected(MediaRouter router, android.support.v7.media.MediaRouter.RouteInfo route)
    {
        dialog.dismiss();
    }
}
