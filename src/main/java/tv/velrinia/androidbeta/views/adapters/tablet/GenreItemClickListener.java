/*
 * Click handler for the left collection of a genre row. It writes the collection's list index to
 * AnalyticsHelper.sku, opens the collection through the adapter, and logs the load as cell 0.
 */
package tv.velrinia.androidbeta.views.adapters.tablet;

import android.view.View;

import tv.velrinia.androidbeta.models.AssetDetails;
import tv.velrinia.androidbeta.util2.AnalyticsHelper;

class GenreItemClickListener implements View.OnClickListener {

    final GenreAdapter adapter;
    /**
     * index is the collection's position in the adapter's list, while position is the adapter row
     * that was tapped.
     */
    final int index;
    final AssetDetails collection;
    final int position;

    GenreItemClickListener(GenreAdapter parent, int p, AssetDetails c, int pos) {
        adapter = parent;
        index = p;
        collection = c;
        position = pos;
    }

    @Override
    public void onClick(View view) {
        AnalyticsHelper.sku = "" + index;
        adapter.openCollection(collection);
        adapter.trackCollectionLoad(collection, position, 0);

    }
}
