package tv.velrinia.androidbeta.views.cast;

import android.support.v7.media.MediaRouter;

final class RouteCallback extends android.support.v7.media.MediaRouter.Callback
{
    final HooqRouteChooserDialog dialog; 

    RouteCallback(HooqRouteChooserDialog hooqrouteprovider)
    {
        dialog = hooqrouteprovider;
    }

    /**
     * Every route change rebuilds the whole list. These refreshes are dropped while the dialog is
     * detached.
     */
    @Override
    public void onRouteAdded(MediaRouter mediarouter, android.support.v7.media.MediaRouter.RouteInfo routeinfo)
    {
        dialog.refreshRoutes();
    }

    @Override
    public void onRouteChanged(MediaRouter mediarouter, android.support.v7.media.MediaRouter.RouteInfo routeinfo)
    {
        dialog.refreshRoutes();
    }

    @Override
    public void onRouteRemoved(MediaRouter mediarouter, android.support.v7.media.MediaRouter.RouteInfo routeinfo)
    {
        dialog.refreshRoutes();
    }

    /**
     * Once a route is chosen the chooser has no further use, so it closes.
     */
    @Override
    public void onRouteSelected(MediaRouter mediarouter, android.support.v7.media.MediaRouter.RouteInfo routeinfo)
    {
        dialog.dismiss();
    }
}
