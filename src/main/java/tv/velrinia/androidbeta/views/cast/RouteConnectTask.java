package tv.velrinia.androidbeta.views.cast;

import android.os.AsyncTask;
import android.support.v7.media.MediaRouter;

/**
 * Connects to the route picked in the chooser: records its use, selects it, then closes the
 * chooser.
 */
class RouteConnectTask extends AsyncTask<Void, Void, Void> {
    final RouteAdapter adapter;
    final MediaRouter.RouteInfo route;

    RouteConnectTask(RouteAdapter adapter, MediaRouter.RouteInfo route) {
        this.adapter = adapter;
        this.route = route;
    }

    @Override
    protected Void doInBackground(Void... params) {
        RouteUsageComparator.recordUsage(adapter.chooser.getContext(), route.getId());
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        route.select();
        adapter.chooser.discoveryTask = null;
        adapter.chooser.dismiss();
    }
}
