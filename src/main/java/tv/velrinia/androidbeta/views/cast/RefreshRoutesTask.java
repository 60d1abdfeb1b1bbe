/*
 * Builds the chooser's route list in three steps. On the UI thread it copies the router's routes
 * and lets the chooser filter the copy. In the background it loads usage scores and sorts. Back on
 * the UI thread it swaps the result into the adapter's list.
 */
package tv.velrinia.androidbeta.views.cast;

import android.os.AsyncTask;
import android.support.v7.media.MediaRouter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reloads the chooser's list: the router's routes that pass the filter, most used first.
 */
class RefreshRoutesTask extends AsyncTask<Void, Void, Void> {
    final HooqRouteChooserDialog chooser;
    private List<MediaRouter.RouteInfo> found;

    RefreshRoutesTask(HooqRouteChooserDialog chooser) {
        this.chooser = chooser;
    }

    @Override
    protected void onPreExecute() {
        found = new ArrayList<>(chooser.router.getRoutes());
        chooser.onFilterRoutes(found);
    }

    @Override
    protected Void doInBackground(Void... params) {
        RouteUsageComparator.loadScores(chooser.getContext(), found);
        Collections.sort(found, RouteUsageComparator.instance);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Sorting works on the private copy, and chooser.routes changes only after that is done.
        chooser.routes.clear();
        chooser.routes.addAll(found);
        chooser.routeAdapter.notifyDataSetChanged();
        chooser.refreshTask = null;
    }
}
